/*
 * FormPageCallback calls these when a tab's next page loads or fails.
 */
package com.baidu.shucheng91.zone.style;

public interface PageListener {
    void onPageLoaded(FormPagination pageNum);
    void onPageFailed(FormPagination pageNum);
}
