/*
 * Supplies HomeFragment's two inner tabs: position 1 is a BookstoreFragment and every other
 * position a BookShelfFragment. The shelf is created with the host's bookId and a flag saying
 * whether to show a guide.
 */
package com.baidu.shucheng.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.baidu.shucheng.ui.bookstore.BookstoreFragment;
import com.baidu.shucheng.ui.frame.BaseFragment;
import com.baidu.shucheng.ui.shelf.BookShelfFragment;
import com.baidu.shucheng.ui.splash.OperateConfig;
import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.common.guide.GuideState;

public class HomePagerAdapter extends FragmentPagerAdapter {
    /**
     * The titles give both the tab labels and the count, so adding a tab needs a new title and a
     * case in getItem; positions outside 0 and 1 make getPageTitle throw.
     */
    private final String[] titles = new String[]{"书架", "书城"};
    final HomeFragment homeFragment;

    public HomePagerAdapter(HomeFragment homeFragment, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.homeFragment = homeFragment;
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
                fragment = BookstoreFragment.newInstance("", "");
                break;
            default:
                // The guide shows when a logged-in user still needs it, or when the operation
                // config is enabled and has schemes; for example, a logged-out user with schemes
                // present still gets true.
                boolean needGuide = AccountManager.getInstance().isLoggedIn()
                        && GuideState.getInstance().isNeedGuide();
                boolean hasOperation = OperateConfig.isEnabled() && OperateConfig.hasSchemes();
                boolean showGuide = needGuide || hasOperation;
                fragment = BookShelfFragment.newInstance(showGuide, homeFragment.bookId);
                break;
        }
        return fragment;
    }

    /**
     * Mirrors a position across the tabs: with two titles, 0 maps to 1 and 1 maps to 0.
     */
    public int e(int position) {
        return titles.length - 1 - position;
    }
}
