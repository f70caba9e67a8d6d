/*
 * Keeps the tab highlight in step with the paged view: each page change, whether from a swipe or a
 * tab click, calls updateTabs with the new page. updateTabs then selects the matching tab for
 * pages 0 and 1.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.common.widget.pagedview.PagedView;
import com.baidu.shucheng91.common.widget.pagedview.PagedViewListener;

class RecommendPageChangeListener implements PagedViewListener {
    final RecommendPopMenu popup;

    RecommendPageChangeListener(RecommendPopMenu popup2) {
        this.popup = popup2;
    }

    @Override // com.baidu.shucheng91.common.widget.pagedview.PagedViewListener
    public void onPageChanged(PagedView sender, int oldPage, int newPage) {
        this.popup.updateTabs(newPage);
    }
}
