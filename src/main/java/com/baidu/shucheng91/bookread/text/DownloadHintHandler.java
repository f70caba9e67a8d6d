/*
 * Handler that drives the download hint flow from ResultMessage payloads. Message 4302 carries a
 * status: 0 starts the download task, 5 reposts the same result as message 4301, and -9 hides the
 * waiting indicator. Any other status goes to DownloadTaskManager.dispatchMessage with an empty
 * purchase callback. Message 4301 inflates the hint layout and shows a confirm dialog whose
 * checkbox is toggled by CheckToggleListener and read by DownloadConfirmListener. Other codes, or
 * payloads that are not a ResultMessage, go to the base handler.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.zone.purchase.DownloadTaskManager;

class DownloadHintHandler extends Handler {
    final TextViewerActivity activity;
    DownloadHintHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4301 && msg.obj != null
                && msg.obj instanceof ResultMessage) {
            ResultMessage rm = (ResultMessage) msg.obj;
            View v = View.inflate(activity, R.layout.dialog_hit_download, null);
            if (v != null) {
                TextView titleText = v.findViewById(R.id.txt_batch_download);
                titleText.setText(rm.getTitle());
                View checkView = v.findViewById(R.id.chk_batch_payment);
                // The checkbox starts selected, so confirming without touching it turns batch
                // purchase on.
                checkView.setSelected(true);
                checkView.setOnClickListener(new CheckToggleListener(this));
                SkinColorFilter.getInstance().applyToCompoundDrawables(checkView, false);

                new DialogBuilder(activity).setTitle(R.string.hite_humoral).setView(v)
                        .setPositiveButton(R.string.common_btn_confirm, new DownloadConfirmListener(this, checkView))
                        .setNegativeButton(R.string.cancel,
                                new DownloadCancelListener(this)).show();
            }
        } else if (msg.what == 4302 && msg.obj != null
                && msg.obj instanceof ResultMessage) {
            ResultMessage rm = (ResultMessage) msg.obj;
            if (rm.getStatus() == 0) {
                DownloadTaskManager.startTask();
            } else if (rm.getStatus() == 5) {
                // Status 5 goes back through the queue as 4301 instead of building the dialog
                // here, so the dialog is shown on a later pass of this handler.
                Message m = obtainMessage(4301, rm);
                sendMessage(m);
            } else if (rm.getStatus() == -9) {
                activity.hideWaiting();
            } else {
                DownloadTaskManager.dispatchMessage(activity, rm,
                        new EmptyPaymentCallback(this));
            }
        } else {
            super.handleMessage(msg);
        }
    }
}
