/*
 * Drives the book-list page while the underlying scan runs. onPreExecute shows the loading state
 * and creates the book adapter if needed. Each progress batch hides loading, shows the pager and
 * adds the books. At the end, the list is shown if any books were found; otherwise the empty text
 * is shown, and recommendations too if keepOpen is set.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.text.bookfile.BookFileRef;

/**
 * The three views are looked up in onPreExecute; the helper methods check for null so calls made
 * before then do nothing.
 */
class RecommendLoadTask extends FavoriteScanTask {
    private View loadingView;
    private View pagerLayoutView;
    private View emptyView;
    final RecommendPagerAdapter2 owner;

    RecommendLoadTask(RecommendPagerAdapter2 owner, String bookUrl, String bookTitle, int readType) {
        super(bookUrl, bookTitle, readType);
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        this.loadingView = this.owner.owner.extraView.findViewById(R.id.loading);
        this.loadingView.setVisibility(0);
        this.pagerLayoutView = this.owner.owner.extraView.findViewById(R.id.pager_layout);
        this.pagerLayoutView.setVisibility(4);
        this.emptyView = this.owner.owner.extraView.findViewById(R.id.layout_none);
        this.emptyView.setVisibility(8);
        // Created only once and kept on the menu, so later scans reuse the same adapter and its
        // loader thread.
        if (this.owner.owner.bookAdapter == null) {
            this.owner.owner.bookAdapter = new BookCoverPagerAdapter(this.owner.owner.getContext());
        }
    }

    @Override
    protected void onBatchFound(BookFileRef... books) {
        if (books != null) {
            // Hides the loading view.
            queryFavorites();
            // Shows the pager.
            publishBatch();
            this.owner.owner.addBookItems(books);
        }
    }

    @Override
    protected void onScanFinished(Boolean deleteBook) {
        queryFavorites();
        // No books after the whole scan: the empty view is shown via createFileFilter.
        if (this.owner.owner.bookItems == null || this.owner.owner.bookItems.size() <= 0) {
            createFileFilter();
            if (this.owner.owner.keepOpen) {
                // Moves to page 0, the recommendations, only while the menu is still marked to
                // stay open.
                this.owner.owner.showRecommend(0);
            }
        } else {
            publishBatch();
            this.owner.owner.showBookList();
        }
        this.owner.owner.keepOpen = false;
    }

    /**
     * Makes the pager visible; it does nothing if the pager is already visible or not looked up
     * yet.
     */
    private void publishBatch() {
        if (this.pagerLayoutView != null && this.pagerLayoutView.getVisibility() != 0) {
            this.pagerLayoutView.setVisibility(0);
        }
    }

    /**
     * Hides the loading view. It touches no other state.
     */
    private void queryFavorites() {
        if (this.loadingView != null && this.loadingView.getVisibility() != 8) {
            this.loadingView.setVisibility(8);
        }
    }

    /**
     * Shows the empty-state text view.
     */
    private void createFileFilter() {
        if (this.emptyView != null && this.emptyView.getVisibility() != 0) {
            this.emptyView.setVisibility(0);
        }
    }

    @Override
    protected void onProgressUpdate(BookFileRef[] values) {
        // Each published batch goes through the same path as onBatchFound.
        onBatchFound(values);
    }

    @Override
    protected void onPostExecute(Boolean flag) {
        onScanFinished(flag);
    }
}
