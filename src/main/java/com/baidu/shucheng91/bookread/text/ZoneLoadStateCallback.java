/*
 * Sets the temporary purchase-hint flag to the opposite of the dialog's selection state.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.ViewSelectCallback;

class ZoneLoadStateCallback
    implements ViewSelectCallback
{

    final ChapterLoadTask owner;

    ZoneLoadStateCallback(ChapterLoadTask chapterloadtask)
    {
        owner = chapterloadtask;
    }

    @Override
    public void onViewSelected(View view, boolean flag)
    {
        boolean flag1 = true;
        // A selected view stores false, and an unselected one stores true.
        if(flag)
            flag1 = false;
        AppUtils.setPurchaseHintTmpFlag(flag1);
    }
}
