/*
 * Dialog key listener that finishes a TROChapterActivity on every key event, for any key code or
 * action. Returning false leaves the event unconsumed.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;

final class FinishOnDialogKeyListener implements DialogInterface.OnKeyListener {
    final Activity activity;
    FinishOnDialogKeyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
        return false;
    }
}
