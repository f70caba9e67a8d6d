package com.baidu.shucheng91.common.widget.pagedview;

/**
 * Told when the current page of a {@link PagedView} changes.
 */
public interface PagedViewListener {

    /**
     * Called with newPage already current, when the snap starts rather than when it ends.
     */
    void onPageChanged(PagedView sender, int oldPage, int newPage);
}
