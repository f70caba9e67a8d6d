/*
 * Ties a page seek bar to the activity's reader view and page history. Starting a drag records the
 * current page when the history is empty or the cursor is not at its end, and marks that this drag
 * added an entry. Releasing on a new page moves the reader there and records the target; releasing
 * on the same page removes the entry the drag added, so a tap leaves the history unchanged.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.widget.SeekBar;

class PageSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PdfViewActivity activity;
    /**
     * True only between a start-of-drag that pushed an entry and the following stop.
     */
    private boolean userSeeked;

    PageSeekListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int oldPos = seekBar.getProgress();
        // Navigation only happens when the bar's value differs from the page already displayed.
        if (activity.readerView != null && activity.readerView.getDisplayedViewIndex() != oldPos) {
            activity.sectionOffset = seekBar.getProgress();
            activity.readerView.setDisplayedViewIndex(activity.sectionOffset);
            activity.pageState.push(activity.sectionOffset);
            activity.refreshPage(activity.sectionOffset);
        } else if (activity.pageState != null && userSeeked) {
            activity.pageState.removeLastEntry();
            activity.updateNavButtons();
        }
        // Cleared on each stop so the next drag starts fresh.
        userSeeked = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (activity.pageState.isEmpty() || activity.pageState.canGoForward()) {
            activity.pageState.pushFromCurrent(seekBar.getProgress());
            activity.updateNavButtons();
            userSeeked = true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label follows the thumb while dragging; the page itself changes on release.
        activity.updatePageLabel(progress);
    }
}
