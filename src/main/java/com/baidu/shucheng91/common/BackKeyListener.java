/*
 * Closes the dialog activity with result code 0 (RESULT_CANCELED) when the back key goes down. It
 * logs an event first if the activity is an update prompt.
 */
package com.baidu.shucheng91.common;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.shucheng91.common.log.DebugLog;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final ZineDialogActivity activity;

    BackKeyListener(ZineDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.setResult(0);
            if (activity.isUpdatePrompt) {
                DebugLog.log(62, 0);
            }
            dialog.dismiss();
            activity.finish();
        }
        // Returning false leaves the key event unconsumed, so the dialog's default handling still
        // sees it.
        return false;
    }
}
