/*
 * Loads a page's links on a background thread and shows a delayed spinner meanwhile, all through
 * fields on the shared PageView. onPreExecute clears the page image and, if no spinner exists yet,
 * adds a hidden one that becomes visible after 200 ms. The background step renders into the
 * PageView's bitmap and then reads its link info. On the UI thread, applyLinks removes the
 * spinner, shows the bitmap, stores the links for HighlightView and re-enables the activity's seek
 * bar.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.pdf.LinkInfo;

class LinkLoadTask extends AsyncTask<Void, Void, LinkInfo[]> {
    final PageView pageView;
    final int pageNo;
    final int sizeLimit;

    LinkLoadTask(PageView pageView, int pageNo, int sizeLimit) {
        super();
        this.pageView       = pageView;
        this.pageNo         = pageNo;
        this.sizeLimit      = sizeLimit;
    }

    @Override
    protected LinkInfo[] doInBackground(Void... params) {
        return loadLinks(params);
    }

    @Override
    protected void onPostExecute(LinkInfo[] value) {
        applyLinks(value);
    }

    protected LinkInfo[] loadLinks(Void... ignore) {
        // The page is drawn into the shared bitmap before link info is read; applyLinks later
        // shows this same bitmap.
        pageView.drawPageBitmap(pageView.bitmap, pageNo, sizeLimit, 0, 0, pageNo, sizeLimit);
        return pageView.getLinkInfo();
    }

    @Override
    protected void onPreExecute() {
        if(pageView.context != null && (pageView.context instanceof PdfViewActivity))
        {
            ((PdfViewActivity) pageView.context).setupStatusBarView();
        }
        pageView.pageImage.setImageBitmap(null);
        // A spinner is only added when none exists, so overlapping loads share one; applyLinks
        // nulls the field, which also stops the delayed runnable from showing it.
        if (pageView.progressBar == null) {
            pageView.progressBar = new ProgressBar(pageView.context);
            pageView.progressBar.setIndeterminateDrawable(pageView.getResources().getDrawable(R.drawable.tag_scroll_loading));
            pageView.addView(pageView.progressBar);
            pageView.progressBar.setVisibility(View.INVISIBLE);
            pageView.handler.postDelayed(new ShowProgressRunnable(this), 200);
        }
    }

    protected void applyLinks(LinkInfo[] value) {
        // The spinner is removed before the field is nulled, so a pending ShowProgressRunnable
        // finds null and does nothing.
        pageView.removeView(pageView.progressBar);
        pageView.progressBar = null;
        pageView.pageImage.setImageBitmap(pageView.bitmap);
        pageView.links = value;
        // Invalidation makes the overlay layer redraw with the new links.
        pageView.invalidate();
        if(pageView.context != null && (pageView.context instanceof PdfViewActivity))
        {
            ((PdfViewActivity) pageView.context).enableSeekBar();
        }
    }
}
