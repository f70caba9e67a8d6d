/*
 * Fetches one page's size from the parser on a background thread and applies it on the UI thread.
 * Negative dimensions are logged and replaced with the current screen size. The result is cached
 * in the adapter's size map, and the page view is updated only if it still shows this page, since
 * list rows are reused.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.os.AsyncTask;

import com.baidu.shucheng91.common.ScreenSize;
import com.nd.android.pandareaderlib.util.Logger;

class PageSizeTask extends AsyncTask<Void, Void, ScreenSize> {
    final PageAdapter adapter;
    final int pageIndex;
    final PdfPageView pageView;

    PageSizeTask(PageAdapter adapter, int pageIndex, PdfPageView pageView) {
        super();
        this.adapter = adapter;
        this.pageIndex = pageIndex;
        this.pageView = pageView;
    }

    @Override
    protected ScreenSize doInBackground(Void... params) {
        return loadPageSize(params);
    }

    @Override
    protected void onPostExecute(ScreenSize value) {
        applyPageSize(value);
    }

    protected ScreenSize loadPageSize(Void... ignore) {
        ScreenSize pageSize = adapter.parser.getPageSize(pageIndex);
        // A null size passes through unchanged and is cached as null.
        if (pageSize != null && (pageSize.width < 0 || pageSize.height < 0)) {
            Logger.e("** revise pdf shape: " + pageIndex + " **");
            pageSize = ScreenSize.current();
        }
        return pageSize;
    }

    protected void applyPageSize(ScreenSize value) {
        super.onPostExecute(value);

        // Cached before applying, so later getView calls for this page skip the task.
        adapter.pageSizes.put(pageIndex, value);
        // The view may have been recycled for another page while the size loaded; that page must
        // not get this size.
        if (pageView.getPage() == pageIndex) {
            pageView.setPage(pageIndex, value);
        }
    }
}
