package com.baidu.shucheng.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.support.v4.app.z;

import com.baidu.shucheng.ui.account.AccountFragment;
import com.baidu.shucheng.ui.frame.BaseFragment;

/**
 * Outer pager: the account menu at 0 and home at 1.
 */
public class MainPagerAdapter extends z {
    private final String[] titles = new String[]{"Menu", "Home"};
    final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, s fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public CharSequence c(int position) {
        return titles[position];
    }

    @Override
    public int b() {
        return titles.length;
    }

    @Override
    public Fragment a(int position) {
        BaseFragment fragment;
        switch (position) {
            case 1:
                // Reads the activity's bookId at creation time, so it must be set before the
                // adapter first creates this page.
                fragment = HomeFragment.newInstance(activity.bookId);
                break;
            default:
                fragment = AccountFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int e(int position) {
       // With 2 titles, 0 maps to 1 and 1 maps to 0.
       return titles.length - 1 - position;
    }

    @Override
    public float d(int position) {
        float width;
            switch (position) {
                case 0:
                    // The menu takes 86% of the width, leaving 14% of home visible, which the
                    // touch interceptor relies on.
                    width = super.d(position) * 0.86f;
                    break;
                default:
                    width = super.d(position);
                    break;
            }
        return width;
    }
}
