/*
 * Acts as the confirm button of a delete dialog: it dismisses the dialog, then asks the owning
 * BookNoteFragment to delete the record captured at construction.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.shucheng91.favorite.model.BookRecord;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BookNoteFragment owner;
    final BookRecord item;

    DeleteConfirmListener(BookNoteFragment owner, BookRecord item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.deleteRecord(item);
    }
}
