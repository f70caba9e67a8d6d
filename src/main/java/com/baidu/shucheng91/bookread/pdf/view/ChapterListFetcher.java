package com.baidu.shucheng91.bookread.pdf.view;

import android.content.DialogInterface;

import com.baidu.shucheng91.util.AppUtils;

/**
 * Hides the keyboard when the jump dialog is cancelled.
 */
class ChapterListFetcher implements DialogInterface.OnCancelListener {
    final PdfViewActivity activity;

    ChapterListFetcher(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling does not pass through ChapterLoadHandler, so the keyboard is hidden here as
        // well.
        AppUtils.hideSoftInputFromView(activity.jumpEdit);
    }
}
