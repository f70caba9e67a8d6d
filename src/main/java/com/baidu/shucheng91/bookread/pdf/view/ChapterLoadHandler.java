package com.baidu.shucheng91.bookread.pdf.view;

import android.content.DialogInterface;

import com.baidu.shucheng91.util.AppUtils;

/**
 * Confirms the jump dialog: shows the typed (one-based) page and records the jump in the page
 * history, as a seek does.
 */
class ChapterLoadHandler implements DialogInterface.OnClickListener {
    final PdfViewActivity activity;

    ChapterLoadHandler(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int page = -1;
        if (activity.jumpEdit != null) {
            try {
                // The typed page is one-based: "12" gives index 11. Empty or non-numeric text
                // gives -1, which the check below drops.
                page = Integer.parseInt(activity.jumpEdit.getText().toString().trim()) - 1;
            } catch (NumberFormatException e) {
                page = -1;
            }
        }
        int current = activity.getCurrentPage();
        if (activity.readerView != null && page >= 0 && page < activity.getPageCount() && page != current) {
            // The page being left is recorded only when the history is empty or the reader has
            // gone back, so the jump can be undone to where the reader was.
            if (activity.pageState.isEmpty() || activity.pageState.canGoForward()) {
                activity.pageState.pushFromCurrent(current);
            }
            // Kept in step with the displayed page, seek bar and history.
            activity.sectionOffset = page;
            activity.readerView.setDisplayedViewIndex(page);
            activity.pageState.push(page);
            if (activity.seekBar != null) {
                activity.seekBar.setProgress(page);
            }
            activity.refreshPage(page);
        }
        // Runs for an invalid or unchanged page too, so the dialog always closes.
        AppUtils.hideSoftInputFromView(activity.jumpEdit);
        dialog.dismiss();
    }
}
