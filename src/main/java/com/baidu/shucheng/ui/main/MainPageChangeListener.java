/*
 * Reloads the account fragment's data whenever the outer pager selects the menu page at position
 * 0; the scroll callbacks do nothing.
 */
package com.baidu.shucheng.ui.main;

import android.support.v4.view.ViewPager;

import com.baidu.shucheng.ui.account.AccountFragment;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                // The pager's current item is checked as well, so the reload happens only while
                // the menu page is still current; the fragment is null until the adapter has
                // created it.
                switch (activity.pager.getCurrentItem()) {
                    case 0:
                    {
                        AccountFragment fragment =
                                activity.getAccountFragment();
                        if (fragment != null) {
                            fragment.reloadData();
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
