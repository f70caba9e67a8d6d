/*
 * Acts as a dialog button listener that dismisses the dialog, then has the owning fragment save
 * from its arguments.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

class RefreshOnClickListener implements DialogInterface.OnClickListener {
    final BookNoteFragment owner;

    RefreshOnClickListener(BookNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.saveFromArguments();
    }
}
