package com.baidu.shucheng91.bookread.pdf.view;

/**
 * Keeps the page label, bookmark icon and seek bar of the PDF viewer on the displayed page while
 * the controls are shown.
 */
class ReaderEventListener implements ChapterFlagUtil {
    final PdfViewActivity activity;

    ReaderEventListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page) {
        // While the controls are hidden, page changes do not touch the label, bookmark or seek
        // bar.
        if (activity.controlsVisible) {
            if (activity.seekBar != null) {
                // The seek bar is skipped while it is null.
                activity.seekBar.setProgress(page);
            }
            activity.refreshPage(page);
        }
    }
}
