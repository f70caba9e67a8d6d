/*
 * Dialog button listener that finishes the stored activity only when it is a TROChapterActivity;
 * for any other activity, or null, the click does nothing.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;

import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;

final class FinishOnDialogClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    FinishOnDialogClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (activity != null && activity instanceof TROChapterActivity) {
            activity.finish();
        }
    }
}
