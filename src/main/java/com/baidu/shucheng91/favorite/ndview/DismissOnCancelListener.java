/*
 * Dismisses the note dialog when it is cancelled, such as by the back key.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.DialogInterface;

class DismissOnCancelListener implements DialogInterface.OnCancelListener{

    final BookNoteClickListener owner;

    DismissOnCancelListener(BookNoteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }


}
