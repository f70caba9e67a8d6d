package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng.search.R;

/**
 * Handles clicks on the view's buttons.
 */
class PdfViewButtonListener implements View.OnClickListener {
    final PdfViewActivity activity;

    /**
     * Stores the argument, toward use by {@link #onClick(View)}.
     * 
     * @param activity the owning activity.
     */
    PdfViewButtonListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    /**
     * Receives clicks. 收到点击事件。
     * 
     * @param clicked the clicked widget. 被点击的组件。
     */
    @Override
    public void onClick(View clicked) {
        // Clicks on ids not listed here fall through the switch and do nothing.
        switch (clicked.getId()) {
            case R.id.button_backwark: {
                /**
                 * Ignore the request while the reader view is busy, or when
                 * there is no previous page.
                 */
                if (activity.readerView != null && activity.readerView.isBusy()) {
                    return;
                }
                if (activity.pageState.canGoBack()) {
                    /**
                     * Process this request and make the result appear in the
                     * reader view.
                     */
                    activity.sectionOffset = activity.pageState
                            .goBack();
                    // The reader view and seek bar may both be null, so each update is guarded;
                    // refreshPage runs either way.
                    if (activity.readerView != null) {
                        activity.readerView
                                .setDisplayedViewIndex(activity.sectionOffset);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(activity.sectionOffset);
                    }
                    activity.refreshPage(activity.sectionOffset);
                }
                break;
            }
            case R.id.button_forware: {
                /**
                 * Ignore the request while the reader view is busy, or when
                 * there is no next page.
                 */
                if (activity.readerView != null && activity.readerView.isBusy()) {
                    return;
                }
                if (activity.pageState.canGoForward()) {
                    /**
                     * Process this request and make the result appear in the
                     * reader view.
                     */
                    activity.sectionOffset = activity.pageState
                            .goForward();
                    if (activity.readerView != null) {
                        activity.readerView
                                .setDisplayedViewIndex(activity.sectionOffset);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(activity.sectionOffset);
                    }
                    activity.refreshPage(activity.sectionOffset);
                }
                break;
            }
            case R.id.tv_percent:
                // Removes these three click listeners before showing dialog 2100, so they stay
                // inert while the dialog is up.
                activity.findViewById(R.id.txt_bookmark).setOnClickListener(null);
                activity.findViewById(R.id.txt_content).setOnClickListener(null);
                activity.findViewById(R.id.top_back).setOnClickListener(null);
                if (activity.pluginManager != null) {
                    activity.pluginManager
                            .hideViews(true, activity.settings.isFullScreen());
                }
                activity.showDialog(2100);
                break;

            case R.id.txt_bookmark:
                // The bookmark is toggled only when initFragmentManager returns false.
                if (!activity.removeBookmark()) {
                    activity.toggleBookmark();
                }
                break;
            case R.id.txt_content:
                // Controls are hidden and the outline is ensured before the info activity starts,
                // so the outline exists when it opens.
                activity.hideControls();
                activity.ensureOutline();
                Intent tab = new Intent(activity, PdfInfoActivity.class);
                tab.putExtra("absolutePath", activity.filePath);
                // Passes the current page as "sectOffset" so the info screen can start at the
                // reading position; its result comes back with request code 5300.
                tab.putExtra("sectOffset", activity.getCurrentPage());
                tab.putExtra("isFromExternal", false);
                activity
                        .startActivityForResult(tab, 5300);
                break;
            case R.id.top_back:
            	activity.finish();
            	break;
        }
    }
}
