/*
 * Drives OperateGuideActivity from pager events. The real page count is the built-in image count
 * or the scheme item count, depending on useOperateImages, and the blank footer page sits at that
 * index.
 */
package com.baidu.shucheng.ui.splash;

import android.support.v4.view.ViewPager;
import android.view.View;

class OperateGuidePageListener
    implements
    ViewPager.OnPageChangeListener {

    final OperateGuideActivity activity;

    OperateGuidePageListener(OperateGuideActivity outer) {
        activity = outer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

        // While scrolling, position is the page at the left edge, so it equals the page count only
        // once the footer is fully reached; with 2 built-in pages, position 2 hides the indicator
        // and finishes.
        if (activity.useOperateImages) {
            if (position == activity.builtinGuideImages.length) {
                if (activity.pageIndicator != null) {
                    activity.pageIndicator.setVisibility(View.GONE);
                }
                activity.finish();
            }
        }
        else {
            if (position == activity.guideItems.size()) {

                if (activity.pageIndicator != null) {
                    activity.pageIndicator.setVisibility(View.GONE);
                }

                activity.finish();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

        // The footer has no indicator dot, so only positions below the page count update it.
        if (activity.useOperateImages) {
            if (position < activity.builtinGuideImages.length &&
                activity.pageIndicator != null) {
                activity.pageIndicator.setIndex(position);
            }
        }
        else {
            if (position < activity.guideItems.size() &&
                activity.pageIndicator != null) {
                activity.pageIndicator.setIndex(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
