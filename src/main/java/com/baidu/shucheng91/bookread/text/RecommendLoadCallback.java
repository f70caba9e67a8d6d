package com.baidu.shucheng91.bookread.text;

import android.widget.TextView;

import com.baidu.netprotocol.RecommendBean;
import com.baidu.shucheng.search.R;

import java.util.ArrayList;

/**
 * Switches the recommendation page among its loading, list and empty states as a recommendation
 * request starts and finishes.
 */
class RecommendLoadCallback implements RecommendCallback {
    final RecommendPagerAdapter2 owner;

    RecommendLoadCallback(RecommendPagerAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        // 0 is VISIBLE, 4 is INVISIBLE and 8 is GONE. The pager keeps its space while loading, and
        // the empty text is removed.
        this.owner.owner.contentPanel.findViewById(R.id.loading).setVisibility(0);
        this.owner.owner.contentPanel.findViewById(R.id.pager_layout).setVisibility(4);
        this.owner.owner.contentPanel.findViewById(R.id.layout_none).setVisibility(8);
    }

    @Override
    public void onResult(ArrayList<?> o) {
        this.owner.owner.contentPanel.findViewById(R.id.loading).setVisibility(8);
        // A null result is shown as a network failure. An empty list is shown with the
        // no-recommendation text. Otherwise the list is stored on the menu and displayed.
        if (o != null) {
            this.owner.owner.recommendItems = (ArrayList<RecommendBean.RecommendData>) o;
            if (this.owner.owner.recommendItems.size() > 0) {
                this.owner.owner.contentPanel.findViewById(R.id.pager_layout).setVisibility(0);
                this.owner.owner.showRecommendList();
            } else {
                TextView empty = (TextView) this.owner.owner.contentPanel.findViewById(R.id.layout_none);
                empty.setText(R.string.no_recomend);
                empty.setVisibility(0);
            }
        } else {
            TextView empty2 = (TextView) this.owner.owner.contentPanel.findViewById(R.id.layout_none);
            empty2.setText(R.string.common_message_netConnectFail);
            empty2.setVisibility(0);
        }
        // Cleared in every outcome once the request has ended.
        this.owner.owner.keepOpen = false;
    }
}
