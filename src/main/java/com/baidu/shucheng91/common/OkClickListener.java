/*
 * Handles the dialog's confirm button: returns result code -1 (RESULT_OK) with the activity's own
 * intent as data, so the caller gets back the extras it sent. It then logs, dismisses the dialog
 * and finishes.
 */
package com.baidu.shucheng91.common;

import android.content.DialogInterface;

import com.baidu.shucheng91.common.log.DebugLog;

class OkClickListener implements DialogInterface.OnClickListener {
    final ZineDialogActivity activity;

    OkClickListener(ZineDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(-1, activity.getIntent());
        if (activity.isUpdatePrompt) {
            DebugLog.log(61, 0);
        }
        dialog.dismiss();
        activity.finish();
    }
}
