/*
 * Shows a confirmation dialog in a narrowed window for a download described by the launching
 * intent, while holding a binding to DownloadManagerService. Binding starts in onResume and ends
 * in onDestroy, and a bound flag keeps repeated resumes from binding twice. DownloadConnection
 * fills binder once the service connects, so binder stays null until then.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadServiceInterface;

public class DownloadAppDialogActivity extends Activity {
    /**
     * Read from the intent in onCreate; the ints default to 0 when the extra is absent.
     */
    int downloadId;
    int downloadType;
    String idStr;
    String path;

    DownloadServiceInterface binder = null;
    private boolean bound;

    private ServiceConnection connection = new DownloadConnection(this);

    /**
     * 显示
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Sets the window to 85% of the display width, e.g. a 1080-pixel display gives 918.
        p.width = (int) (display.getWidth() * 0.85f);
        getWindow().setAttributes(p);
        downloadId = getIntent().getIntExtra("id", 0);
        downloadType = getIntent().getIntExtra("type", 0);
        idStr = getIntent().getStringExtra("idstr");
        path = getIntent().getStringExtra("path");
        showDialog(0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Confirm goes to DownloadDialogListener and cancel to ExitDialogListener, each
                // given this activity.
                builder.setTitle(R.string.download_title)
                        .setMessage("是否取消下载？")
                        .setPositiveButton(R.string.common_btn_confirm, new DownloadDialogListener(this))
                        .setNegativeButton(R.string.cancel, new ExitDialogListener(this));
                dialog = builder.create();
                break;

            default:
                dialog = super.onCreateDialog(downloadId);
                break;
        }

        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();

        bindDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unbindDownload();
    }

    private void bindDownload() {
        // onResume runs on every return to the front, so the flag stops a second bind.
        if (!bound) {
            ServiceHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class,
                    null, connection, Context.BIND_AUTO_CREATE, true);
            bound = true;
        }
    }

    private void unbindDownload() {
        // Passes whether NdbProgressHelper is not active as ServiceHelper's last argument;
        // clearing bound makes a later call do nothing.
        if (bound) {
            ServiceHelper.getInstance().unbindService(getApplication(), DownloadManagerService.class,
                    connection, !NdbProgressHelper.isActive());
            bound = false;
        }
    }

}
