/*
 * Maps the chosen entry of an item's action list to a fragment call: index 0 opens the record in
 * the reader, and 1 and 2 open follow-up action dialogs with codes 0 and 1. The list is dismissed
 * first, and any other index only dismisses it.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.shucheng91.favorite.model.BookRecord;

class ItemActionClickListener implements DialogInterface.OnClickListener {
    final BookNoteFragment owner;
    final BookRecord item;

    ItemActionClickListener(BookNoteFragment owner, BookRecord item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                owner.openRecordInReader(item);
                break;
            case 1:
                owner.showActionDialog(0, item);
                break;
            case 2:
                owner.showActionDialog(1, item);
                break;
        }
    }
}
