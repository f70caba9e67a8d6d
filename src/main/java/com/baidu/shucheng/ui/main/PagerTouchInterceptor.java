/*
 * Intercepts a touch-down on the outer pager when the menu page is showing and the touch lands
 * right of the menu's width, then switches to the home page. Every other event gets the pager's
 * normal interception.
 */
package com.baidu.shucheng.ui.main;

import android.support.v4.view.ViewPagerCompat;
import android.view.MotionEvent;

class PagerTouchInterceptor implements ViewPagerCompat.OnInterceptTouchEventListener {
    final MainActivity activity;
    PagerTouchInterceptor(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInterceptTouchEvent(ViewPagerCompat viewPager, MotionEvent ev) {
        boolean rc;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // setupWindow is true while page 0, the menu, is current.
                boolean home = activity.pager != null && activity.setupWindow();
                if (home
                        && activity.pagerAdapter != null
                        && ev.getRawX() >= activity.pagerAdapter.getPageWidth(0) * activity.pager
                        .getWidth()) {
                    // Posted so the page switch runs after this touch dispatch returns.
                    viewPager.post(new ShowHomeRunnable(this));
                    rc = true;
                    break;
                }
                // fall-through
            default:
                rc = viewPager.superOnInterceptTouchEvent(ev);
                break;
        }
        return rc;

    }
}
