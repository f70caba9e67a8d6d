/*
 * Handles the retry button of the sale dialog. It closes the dialog and the waiting state, and
 * resets the page view's chapter switch. It then copies the temporary hint flag into the
 * persistent one and asks the activity to load the next chapter with the original load thread's
 * settings.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.OnViewClickListener;

class ZoneRetryCallback
    implements OnViewClickListener
{

    final ChapterLoadTask owner;

    ZoneRetryCallback(ChapterLoadTask chapterloadtask)
    {
        owner = chapterloadtask;
    }

    @Override
    public void onViewClick(View view)
    {
        if(owner.loadThread.activity.loadingDialog != null)
            owner.loadThread.activity.loadingDialog.dismiss();
        owner.loadThread.activity.hideWaiting();
        if(owner.loadThread.activity.textDraw != null)
            owner.loadThread.activity.textDraw.resetSwitch();
        // The temporary flag holds whatever ZoneLoadStateCallback last set, or false if the
        // selection never changed after ChapterLoadTask reset it.
        AppUtils.setPurchaseHintFlag(AppUtils.getPurchaseHintTmpFlag());
        // Auto-buy is passed as true only when a purchase result exists and reports isAutoBuy.
        owner.loadThread.activity.loadNextChapter( false, owner.loadThread.showProgress, owner.loadThread.position, owner.loadThread.autoPlay, owner.result != null && owner.result.isAutoBuy());
    }
}
