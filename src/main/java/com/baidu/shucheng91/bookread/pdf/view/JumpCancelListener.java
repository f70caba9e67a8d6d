package com.baidu.shucheng91.bookread.pdf.view;

import android.content.DialogInterface;

/**
 * The jump dialog's cancel button.
 */
class JumpCancelListener implements DialogInterface.OnClickListener {
    final PdfViewActivity activity;

    JumpCancelListener(PdfViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel rather than dismiss, so the dialog's cancel listener runs before its dismiss
        // listener.
        dialog.cancel();
    }
}
