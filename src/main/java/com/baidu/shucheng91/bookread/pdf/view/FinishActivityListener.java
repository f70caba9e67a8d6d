package com.baidu.shucheng91.bookread.pdf.view;

import android.content.DialogInterface;

/**
 * Finishes a user interface activity. The method {@link #onClick(DialogInterface,
 * int)} is an implementation of the method of the same name in the interface
 * {@link DialogInterface.OnClickListener}.
 */
class FinishActivityListener implements DialogInterface.OnClickListener {

    final PdfViewActivity activity;
    
    /**
     * Saves the argument, toward access by
     * {@link #onClick(DialogInterface, int)}.
     * @param activity the activity to be finished.
     */
    FinishActivityListener(PdfViewActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Receives clicks on a dialog box.
     * @param dialog not used.
     * @param which not used.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishes whatever button was pressed, and ignores the dialog itself.
        activity.finish();
    }
}
