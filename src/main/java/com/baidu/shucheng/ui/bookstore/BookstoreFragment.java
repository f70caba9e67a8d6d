package com.baidu.shucheng.ui.bookstore;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ui.frame.BaseFragment;
import com.baidu.shucheng91.common.view.HeaderRefreshListener;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.view.webview.BaseWebView;
import com.baidu.shucheng91.view.webview.OnItemChangeListener;

/**
 * The store tab of the home page: the store's four web pages (recommended, ranking, categories,
 * classics), one at a time under a row of tabs, with pull to reload.
 */
public class BookstoreFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /** Titles of the tabs, in the order of NetParameters.getWebStoreTabUrl. */
    private final String[] titles = new String[]{"推荐", "排行", "分类", "经典"};

    private TextView[] tabViews;
    private BaseWebView webView;
    private RefreshGroup refreshGroup;
    private int currentTab = -1;

    public static BookstoreFragment newInstance(String param1, String param2) {
        BookstoreFragment fragment = new BookstoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabs = new LinearLayout(activity);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.setBackgroundColor(Color.WHITE);
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
        tabViews = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(activity);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setOnClickListener(new TabClickListener(this, i));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabViews[i] = tab;
        }

        refreshGroup = new RefreshGroup(activity);
        refreshGroup.setMode(RefreshGroup.MODE_HEADER);
        webView = new BaseWebView(activity);
        refreshGroup.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refreshGroup.setOnHeaderViewRefreshListener(new PullReloadListener(this));
        webView.setOnItemChangeListener(new PageStateListener(this));
        root.addView(refreshGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        selectTab(0);
        return root;
    }

    /** Shows the page of tab index (0 to 3); the tab showing already is left as it is. */
    public void selectTab(int index) {
        if (index == currentTab || index < 0 || index >= titles.length || webView == null) {
            return;
        }
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setTextColor(i == index ? Color.rgb(0xd0, 0x2a, 0x2a) : Color.DKGRAY);
        }
        webView.loadUrlWithFlag(NetParameters.getWebStoreTabUrl(index), true);
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean goBackInWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void setTouchEnabled(boolean touchEnabled) {
        // the page takes its touches itself
    }

    final void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    final void onPageProgress(int progress) {
        if (progress >= 100 && refreshGroup != null && refreshGroup.isHeaderRefreshing()) {
            refreshGroup.finishHeaderRefresh();
        }
        Activity activity = getActivity();
        if (activity instanceof BookstoreFragmentListener) {
            ((BookstoreFragmentListener) activity).onBlockChanged(progress < 100);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        currentTab = -1;
        super.onDestroyView();
    }

    static class TabClickListener implements View.OnClickListener {
        final BookstoreFragment fragment;
        final int index;

        TabClickListener(BookstoreFragment fragment, int index) {
            this.fragment = fragment;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            fragment.selectTab(index);
        }
    }

    static class PullReloadListener implements HeaderRefreshListener {
        final BookstoreFragment fragment;

        PullReloadListener(BookstoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void addHeader() {
            fragment.reload();
        }

        @Override
        public void pullHeader(int offset) {
        }
    }

    static class PageStateListener implements OnItemChangeListener {
        final BookstoreFragment fragment;

        PageStateListener(BookstoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTitleChanged(String title) {
        }

        @Override
        public void onProgressChanged(int progress) {
            fragment.onPageProgress(progress);
        }

        @Override
        public void onError() {
            fragment.onPageProgress(100);
        }

        @Override
        public void onErrorRecovered() {
        }
    }
}
