/*
 * Handles the cancel button of the sale dialog. It closes the dialog, ends waiting, resets the
 * page view's chapter switch, and sets both purchase-hint flags to true.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.ViewClickCallback;

class ZoneCancelCallback
    implements ViewClickCallback
{

    final ChapterLoadTask owner;

    ZoneCancelCallback(ChapterLoadTask chapterloadtask)
    {
        owner = chapterloadtask;
    }

    @Override
    public void onViewClicked(View view)
    {
        if(owner.loadThread.activity.loadingDialog != null)
            owner.loadThread.activity.loadingDialog.dismiss();
        owner.loadThread.activity.hideWaiting();
        if(owner.loadThread.activity.textDraw != null)
        {
            owner.loadThread.activity.textDraw.setWaiting(false);
            owner.loadThread.activity.textDraw.resetSwitch();
        }
        // Both flags are set to true regardless of what the user selected in the dialog.
        AppUtils.setPurchaseHintFlag(true);
        AppUtils.setPurchaseHintTmpFlag(true);
    }
}
