/*
 * Acts as a dialog button listener whose only effect, for any button index, is to dismiss the
 * dialog.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class ListDismissListener implements DialogInterface.OnClickListener {
    final BookNoteFragment owner;

    ListDismissListener(BookNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
