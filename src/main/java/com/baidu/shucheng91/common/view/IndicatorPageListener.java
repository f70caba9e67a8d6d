/*
 * Keeps a PagerLayout's indicator and its external listener in step with the ViewPager. On each
 * selection it stores the index in currentItem. It then pushes the index to the indicator class
 * that styleType implies: CircleFlowIndicator for ADVANCED, PagerIndicator otherwise. Last, it
 * notifies pagerChangedListener. Scroll and scroll-state events are ignored.
 */
package com.baidu.shucheng91.common.view;

import android.support.v4.view.ViewPager;

import com.baidu.shucheng91.common.widget.CircleFlowIndicator;

class IndicatorPageListener implements ViewPager.OnPageChangeListener
{

    final PagerLayout pagerLayout;

    IndicatorPageListener(PagerLayout pagerlayout)
    {
		pagerLayout = pagerlayout;
	}

	@Override
	public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        pagerLayout.currentItem = i;
        if(((PagerLayout) (pagerLayout)).indicator != null)
        {
            // The casts depend on styleType matching the indicator's actual class; a mismatch
            // throws ClassCastException.
            if(pagerLayout.styleType == IndicatorType.ADVANCED)
                ((CircleFlowIndicator)((PagerLayout) (pagerLayout)).indicator).onSwitched(((PagerLayout) (pagerLayout)).indicator, i);
            else
                ((PagerIndicator)((PagerLayout) (pagerLayout)).indicator).setIndex(pagerLayout.currentItem);
        }
        if(pagerLayout.pagerChangedListener != null)
            pagerLayout.pagerChangedListener.onPageSelected(pagerLayout.currentItem);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }
    
}
