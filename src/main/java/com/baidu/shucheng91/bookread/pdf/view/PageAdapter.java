/*
 * Adapts a PdfParser's pages to list views, caching each page's size by index so a page is only
 * measured once. A cached size is applied at once; otherwise the row shows a placeholder and a
 * PageSizeTask fetches the size in the background, caches it and applies it if the row still shows
 * that page. If the task cannot be started, the size is looked up on the calling thread instead.
 * clearPageSizes drops the cache so every page is measured again.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.shucheng91.bookread.pdf.PdfParser;
import com.baidu.shucheng91.common.ScreenSize;

public class PageAdapter extends BaseAdapter {

    private final Context context;

    final PdfParser parser;

    /**
     * Keyed by page index; filled by PageSizeTask.applyPageSize and by the fallback path in
     * getView.
     */
    final SparseArray<ScreenSize> pageSizes = new SparseArray<ScreenSize>();

    public PageAdapter(Context context, PdfParser parser) {
        this.context = context;
        this.parser = parser;
    }

    @Override
    public int getCount() {
        return parser.countPages();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PdfPageView pageView;
        if (convertView == null) {
            // A new page view is sized to the parent's current dimensions; a reused view keeps the
            // size it was built with.
            ScreenSize size = new ScreenSize(parent.getWidth(), parent.getHeight());
            pageView = new PdfPageView(context, parser, size);
        } else {
            pageView = (PdfPageView)convertView;
        }
        ScreenSize pageSize = pageSizes.get(position);
        if (pageSize != null) {
            pageView.setPage(position, pageSize);
        } else {
            pageView.showPlaceholder(position);
            AsyncTask<Void, Void, ScreenSize> task = new PageSizeTask(this, position, pageView);
            try {
                // execute can throw when the task cannot be scheduled, which leads to the
                // synchronous lookup below.
                task.execute();
            } catch (Exception e) {
                pageSize = parser.getPageSize(position);
                // Negative dimensions are replaced with the current screen size, the same as in
                // PageSizeTask.
                if (pageSize != null && (pageSize.width < 0 || pageSize.height < 0)) {
                    pageSize = ScreenSize.current();
                }
                pageSizes.put(position, pageSize);
                // Rows are reused, so the size is only applied when the view still shows this
                // page.
                if (pageView.getPage() == position) {
                    pageView.setPage(position, pageSize);
                }
            }
        }
        return pageView;
    }

    public void clearPageSizes() {
        pageSizes.clear();
    }

}
