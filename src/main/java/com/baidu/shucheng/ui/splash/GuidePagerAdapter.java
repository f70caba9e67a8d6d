/*
 * Supplies the guide pages of OperateGuideActivity to a pager: the page count and each page come
 * directly from the activity's guideViews list, which must be filled before the adapter is used.
 */
package com.baidu.shucheng.ui.splash;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class GuidePagerAdapter extends PagerAdapter {

    final OperateGuideActivity activity;

    public GuidePagerAdapter(OperateGuideActivity outer) {

        activity = outer;
    }

    @Override
    public int getCount() {

        return activity.guideViews == null ? 0 : activity.guideViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Each View is its own page key, which isViewFromObject compares by identity.
        View view = activity.guideViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

}
