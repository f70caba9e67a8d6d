/*
 * Turns message codes sent to the detail activity's handler into UI changes, run on the thread of
 * that handler's looper. The unzip thread posts 1100 and 1200 to show and hide the waiting
 * indicator, then 1000 with a ResultMessage. Code 1000 either reopens a pending PDF with the
 * plugin or posts 1300 to refresh the status bar view. Codes 3000 and 3100 drive the install
 * progress bar, 1400 simulates a tap on the install button, and 2000 and 2100 build the detail and
 * window.
 */
package com.baidu.shucheng91.plugin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shucheng91.common.ResultMessage;

class PlugInInstallHandler extends Handler {

    /**
     * Activity whose views, intent extras, plugin data and handler every message case reads or
     * changes.
     */
    final PlugInDetailActivity activity;

    PlugInInstallHandler(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1000:
            ResultMessage result = (ResultMessage) msg.obj;
            // Status 0 is success. With a non-empty file_path extra the PDF is opened with the
            // plugin at the saved offset and the activity finishes, and the inner break skips the
            // 1300 refresh below.
            if (result.getStatus() == 0) {
                Toaster.showFormatted(R.string.plugin_install_success,
                        activity.pluginData.getName());
                String filePath = activity.getIntent().getStringExtra("file_path");
                int offset = activity.getIntent().getIntExtra("offset", 0);
                if (!TextUtils.isEmpty(filePath)) {
                    PdfViewActivity.openWithPlugin(activity, filePath, offset);
                    activity.finish();
                    break;
                }
            } else {
                Toaster.showFormatted(R.string.plugin_install_fail,
                        activity.pluginData.getName());
            }
            // Reached after a failure, or after a success with no file path, so the status bar
            // view is rebuilt to match the new install state.
            activity.handler.sendEmptyMessage(1300);
            break;
        case 1100:
            activity.showWaitingWithFlag(false, 1);
            break;
        case 1200:
            activity.hideWaiting();
            break;
        case 1300:
            activity.setupStatusBarView();
            break;
        case 1400:
            activity.findViewById(R.id.btn_install).performClick();
            break;
        case 2000:
            activity.showDetail();
            break;
        case 2100:
            activity.setupWindow();
            break;
        case 3000:
            // Shows the progress panel and hides both the install and uninstall buttons; arg1
            // carries the progress value.
            activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
            ((ProgressBar) activity.findViewById(R.id.pgb_installing))
                    .setProgress(msg.arg1);
            break;
        case 3100:
            ((ProgressBar) activity.findViewById(R.id.pgb_installing))
                    .setProgress(100);
            activity.handler.sendEmptyMessage(1300);
            break;
        default:
            break;
        }
    }
}
