/*
 * Serves as the note dialog's cancel button handler and dismisses the dialog whichever button
 * index is passed.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {

    final BookNoteClickListener owner;

    DismissOnClickListener(BookNoteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
