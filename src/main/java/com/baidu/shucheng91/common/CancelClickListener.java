/*
 * Handles the dialog's cancel button: sets result code 0 (RESULT_CANCELED), logs an event for
 * update prompts, then dismisses the dialog and finishes the activity.
 */
package com.baidu.shucheng91.common;

import android.content.DialogInterface;

import com.baidu.shucheng91.common.log.DebugLog;

class CancelClickListener implements DialogInterface.OnClickListener {
    final ZineDialogActivity activity;

    CancelClickListener(ZineDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(0);
        if (activity.isUpdatePrompt) {
            DebugLog.log(62, 0);
        }
        dialog.dismiss();
        activity.finish();
    }
}
