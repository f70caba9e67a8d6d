/*
 * Stand-in for the page transformer of the pager widget library (com.baidu.wx.pagerlib), which
 * can't be had: a small working replacement. A page sliding out to the left moves at half the
 * finger's speed, so the next page slides over it (parallax); other pages move as usual.
 */
package com.baidu.wx.pagerlib.transformer;

import android.support.v4.view.ViewPagerCompat;
import android.view.View;

public class PagerTransformer implements ViewPagerCompat.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < 0 && position > -1) {
            page.setTranslationX(-position * page.getWidth() / 2f);
        } else {
            page.setTranslationX(0);
        }
    }
}
