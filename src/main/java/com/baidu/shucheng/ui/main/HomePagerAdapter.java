package com.baidu.shucheng.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.support.v4.app.z;

import com.baidu.shucheng.ui.bookstore.BookstoreFragment;
import com.baidu.shucheng.ui.frame.BaseFragment;
import com.baidu.shucheng.ui.shelf.BookShelfFragment;
import com.baidu.shucheng.ui.splash.OperateConfig;
import com.baidu.shucheng91.AppSettings;
import com.baidu.shucheng91.common.guide.GuideState;

/**
 * Two tabs: shelf (0) and book city (1).
 */
public class HomePagerAdapter extends z {
    private final String[] titles = new String[]{"书架", "书城"};
    final HomeFragment homeFragment;

    public HomePagerAdapter(HomeFragment homeFragment, s supportFragmentManager) {
        super(supportFragmentManager);
        this.homeFragment = homeFragment;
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
                fragment = BookstoreFragment.newInstance("", "");
                break;
            default:
                // The shelf opens in guide mode if the guide is pending or operation schemes are
                // enabled. It also receives any bookId from a view intent.
                boolean needGuide = AppSettings.getInstance().isGuideEnabled()
                        && GuideState.getInstance().isNeedGuide();
                boolean hasOperation = OperateConfig.isEnabled() && OperateConfig.hasSchemes();
                boolean showGuide = needGuide || hasOperation;
                fragment = BookShelfFragment.newInstance(showGuide, homeFragment.bookId);
                break;
        }
        return fragment;
    }

    @Override
    public int e(int position) {
        // Reverses the positions: with 2 titles, position 0 maps to 1 and position 1 maps to 0.
        return titles.length - 1 - position;
    }
}
