/*
 * Drives paging for a StyleLayout list. On each scroll it asks the layout's pageLoader for the
 * next page when the end of the list is visible, more records remain and no load is running. It
 * also clears the pressed state of the list's motion view.
 */
package com.baidu.shucheng91.zone.style.view;

import android.view.View;
import android.widget.AbsListView;

import com.baidu.shucheng91.zone.style.FormPagination;

class StyleListScrollListener implements AbsListView.OnScrollListener {
    final StyleLayout layout;

    StyleListScrollListener(StyleLayout styleLayout) {
        this.layout = styleLayout;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            FormPagination formPagination = this.layout.pagination;
            // Load the next page once the end of the list is visible and more records remain.
            if (formPagination != null && formPagination.pageIndex * formPagination.pageSize < formPagination.recordNum && firstVisibleItem + visibleItemCount >= totalItemCount && this.layout.pageLoader != null && !this.layout.isLoadingMore) {
                // Set before load so later scroll callbacks skip loading;
                // StyleLoadListener.onPageLoaded sets it back to false.
                this.layout.isLoadingMore = true;
                this.layout.pageLoader.load(this.layout.dataPullover, formPagination, this.layout.pageListener);
            }
        }
        if (this.layout.styleListView != null) {
            View motionView = this.layout.styleListView.getMotionView();
            if (motionView != null) {
                if (motionView.isPressed()) {
                    motionView.setPressed(false);
                }
            }
            this.layout.styleListView.setMotionView(null);
        }
    }
}
