/*
 * Turns tab clicks into page moves: the recommend tab steps to the previous page and the unfinish
 * tab to the next, relative to the current page rather than to fixed indexes.
 * RecommendPageChangeListener then updates the tab highlight.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;

class RecommendTabClickListener implements View.OnClickListener {
    final RecommendPopMenu popup;

    RecommendTabClickListener(RecommendPopMenu popup2) {
        this.popup = popup2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tab_recommend:
                this.popup.pagedView.showPreviousPage();
                return;
            case R.id.btn_tab_unfinish:
                this.popup.pagedView.showNextPage();
                return;
            default:
                return;
        }
    }
}
