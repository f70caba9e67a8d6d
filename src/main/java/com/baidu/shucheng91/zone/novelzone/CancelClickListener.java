/*
 * Dialog button listener whose click only cancels the dialog that reported it, with no other
 * action on the activity.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.DialogInterface;

/**
 * dialog------取消
 */
 class CancelClickListener implements DialogInterface.OnClickListener {
    final ROChapterActivity activity;

    CancelClickListener(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
