/*
 * Handles page load results for a StyleLayout. A loaded page is bound only if it is the same
 * object as the layout's current pagination, and the loading-more flag is cleared either way. A
 * failure shows a network error toast.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.zone.style.FormPagination;
import com.baidu.shucheng91.zone.style.PageListener;

class StyleLoadListener implements PageListener {
    final StyleLayout layout;

    StyleLoadListener(StyleLayout styleLayout) {
        this.layout = styleLayout;
    }

    @Override
    public void onPageLoaded(FormPagination formPagination) {
        if (formPagination == this.layout.pagination) {
            this.layout.bindPagination(formPagination);
        }
        this.layout.isLoadingMore = false;
    }

    @Override
    public void onPageFailed(FormPagination formPagination) {
        Toaster.showResource(R.string.network_error);
    }
}
