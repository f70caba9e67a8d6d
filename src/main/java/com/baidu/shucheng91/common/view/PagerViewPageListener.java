/*
 * Relays ViewPager page events to a PagerView's pageChangeListener. When the view has an
 * adapterWrapper, it turns positions from the looping wrapper's space into real page indices.
 * Scroll-state changes pass through unchanged, and nothing is sent when no listener is set.
 */
package com.baidu.shucheng91.common.view;

import android.support.v4.view.ViewPager;

class PagerViewPageListener implements ViewPager.OnPageChangeListener
{

    final PagerView pagerView;

    PagerViewPageListener(PagerView pagerview)
    {
		pagerView = pagerview;
	}

    private int translatePosition(int i)
    {
        int j;
        if(pagerView.adapterWrapper != null)
            j = pagerView.adapterWrapper.toRealPosition(i);
        else
            j = i;
        return j;
    }

    @Override
    public void onPageSelected(int i)
    {
        if(pagerView.pageChangeListener != null)
            pagerView.pageChangeListener.onPageSelected(translatePosition(i));
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
        // Only the position is translated; the offset fraction and pixel offset pass as given.
        if(pagerView.pageChangeListener != null)
            pagerView.pageChangeListener.onPageScrolled(translatePosition(i), f, j);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        if(pagerView.pageChangeListener != null)
            pagerView.pageChangeListener.onPageScrollStateChanged(i);
    }
}
