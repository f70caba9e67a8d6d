/*
 * Supplies the two pages of MainActivity's outer pager: page 0 is the account menu and page 1 the
 * home page, built from the activity's bookId. The menu page is narrower than the pager, so part
 * of the home page stays visible beside it.
 */
package com.baidu.shucheng.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.shucheng.ui.account.AccountFragment;
import com.baidu.shucheng.ui.frame.BaseFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles = new String[]{"Menu", "Home"};
    final MainActivity activity;

    /**
     * The tag a FragmentPagerAdapter gives the fragment of the given item in the pager with the
     * given view id.
     */
    public static String makeFragmentName(int viewId, long id) {
        // For example, viewId R.id.nv_pager0 with id 1 gives the tag under which MainActivity
        // finds its HomeFragment.
        return "android:switcher:" + viewId + ":" + id;
    }

    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 1:
                fragment = HomeFragment.newInstance(activity.bookId);
                break;
            default:
                fragment = AccountFragment.newInstance();
                break;
        }
        return fragment;
    }

    /**
     * Mirrors a position: with two titles, e(0) is 1 and e(1) is 0.
     */
    public int e(int position) {
       return titles.length - 1 - position;
    }

    public float getPageWidth(int position) {
        float width;
            switch (position) {
                case 0:
                    // The menu takes 86% of the pager width; PagerTouchInterceptor uses the same
                    // value to detect taps on the home strip beside it.
                    width = 1.0f * 0.86f;
                    break;
                default:
                    width = 1.0f;
                    break;
            }
        return width;
    }
}
