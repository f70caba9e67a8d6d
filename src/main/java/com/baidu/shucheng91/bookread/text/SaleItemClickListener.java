/*
 * Handles a tap on a sale item in the sale dialog. It closes the dialog and the waiting state,
 * resets the page view's chapter switch, and, if the tapped view's tag is a SaleBean.SaleInfo,
 * passes that tag and the purchase result to the activity's shareSale.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.netprotocol.SaleBean;

class SaleItemClickListener
    implements android.view.View.OnClickListener
{

    final ChapterLoadTask owner;

    SaleItemClickListener(ChapterLoadTask chapterloadtask)
    {
        owner = chapterloadtask;
    }

    @Override
    public void onClick(View view)
    {
        if(owner.loadThread.activity.loadingDialog != null)
            owner.loadThread.activity.loadingDialog.dismiss();
        owner.loadThread.activity.hideWaiting();
        if(owner.loadThread.activity.textDraw != null)
        {
            owner.loadThread.activity.textDraw.setWaiting(false);
            owner.loadThread.activity.textDraw.resetSwitch();
        }
        Object tag = view.getTag();
        // A view without a SaleInfo tag only closes the dialog and does nothing more.
        if(tag != null && (tag instanceof SaleBean.SaleInfo))
        {
            SaleBean.SaleInfo saleinfo = (SaleBean.SaleInfo)tag;
            owner.loadThread.activity.shareSale(saleinfo, owner.result);
        }
    }
}
