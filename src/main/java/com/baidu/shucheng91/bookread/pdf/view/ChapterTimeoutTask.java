package com.baidu.shucheng91.bookread.pdf.view;

import android.content.DialogInterface;

/**
 * When the jump dialog closes, the controls it made inert come back for the page now shown.
 */
class ChapterTimeoutTask implements DialogInterface.OnDismissListener {
    final PdfViewActivity activity;

    ChapterTimeoutTask(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after both confirm and cancel, since both end in a dismiss. The controls come back
        // only if they were visible.
        if (activity.controlsVisible) {
            activity.showControls();
        }
    }
}
