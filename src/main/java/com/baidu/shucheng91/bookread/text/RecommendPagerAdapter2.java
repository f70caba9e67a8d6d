/*
 * Provides the two pages of the menu: page 0 holds recommendations and page 1 the book list. Each
 * page view is inflated once and kept on the owner. When its data is still empty, asking for a
 * page starts the matching load, a RecommendTask or a RecommendLoadTask. Otherwise the page shows
 * its pager at once and refreshes its adapter.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.view.PagerLayout;
import com.baidu.shucheng91.common.widget.pagedview.PagedViewAdapter;

class RecommendPagerAdapter2 extends PagedViewAdapter {
    final RecommendPopMenu owner;

    RecommendPagerAdapter2(RecommendPopMenu owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // Exactly two pages; any other index returns the passed view unchanged.
        return 2;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewParams) {
        switch (i) {
            case 0:
                // Inflated only the first time, then reused on later calls. The empty text starts
                // as the network-failure message.
                if (this.owner.contentPanel == null) {
                    this.owner.contentPanel = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.text_endrecommend_pageview_item, viewParams, false);
                    ((TextView) this.owner.contentPanel.findViewById(R.id.layout_none)).setText(R.string.common_message_netConnectFail);
                }
                // A null or empty list starts a new request each time this page is asked for,
                // until results arrive.
                if (this.owner.recommendItems == null || this.owner.recommendItems.size() == 0) {
                    RecommendTask task = new RecommendTask(this.owner.bookUrl, new RecommendLoadCallback(this));
                    task.execute(new String[]{this.owner.getBookTitle()});
                } else {
                    this.owner.contentPanel.findViewById(R.id.loading).setVisibility(8);
                    this.owner.contentPanel.findViewById(R.id.layout_none).setVisibility(8);
                    this.owner.contentPanel.findViewById(R.id.pager_layout).setVisibility(0);
                    if (this.owner.recommendPagerAdapter != null) {
                        this.owner.recommendPagerAdapter.notifyDataSetChanged();
                    }
                    // Cleared when data is already present, as RecommendLoadCallback does after a
                    // request.
                    this.owner.keepOpen = false;
                }
                return this.owner.contentPanel;
            case 1:
                // The page's pager is also kept as bookPager, and its empty text says there is
                // nothing unfinished.
                if (this.owner.extraView == null) {
                    this.owner.extraView = LayoutInflater.from(this.owner.getContext()).inflate(R.layout.text_endrecommend_pageview_item, viewParams, false);
                    this.owner.bookPager = (PagerLayout) this.owner.extraView.findViewById(R.id.pager_layout);
                    ((TextView) this.owner.extraView.findViewById(R.id.layout_none)).setText(R.string.label_unfinish_none);
                }
                // With no books yet, a scan is started using the book id, title and read type.
                if (this.owner.bookItems == null || this.owner.bookItems.size() == 0) {
                    new RecommendLoadTask(this, this.owner.getBookId(), this.owner.getBookTitle(), this.owner.getReadType()).execute(new String[0]);
                } else {
                    this.owner.extraView.findViewById(R.id.loading).setVisibility(8);
                    this.owner.extraView.findViewById(R.id.layout_none).setVisibility(8);
                    this.owner.extraView.findViewById(R.id.pager_layout).setVisibility(0);
                    if (this.owner.bookAdapter != null) {
                        this.owner.bookAdapter.notifyDataSetChanged();
                    }
                    this.owner.keepOpen = false;
                }
                return this.owner.extraView;
            default:
                return view;
        }
    }
}
