/*
 * Saves the edited note when the dialog's confirm button is pressed. It dismisses the dialog,
 * opens the reading record database and writes the EditText's text as the label of a
 * ChapterPosition. That position's index is the note's book type value, and the database is closed
 * in finally. The adapter's callback, if set, runs afterwards whether or not the write threw.
 */
package com.baidu.shucheng91.favorite.ndview;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.ChapterPosition;
import com.nd.android.pandareaderlib.util.Logger;

class SaveNoteClickListener implements DialogInterface.OnClickListener {

    final BookNoteClickListener owner;
    final EditText editText;

    SaveNoteClickListener(BookNoteClickListener owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.dismiss();
        ReadingRecordDb rdb = null;
        try {
            rdb = new ReadingRecordDb();
            rdb.initDatabase();

            ChapterPosition position = new ChapterPosition();
            // The note is looked up by the row position captured when the edit listener was bound.
            int id = owner.adapter.notes.get(owner.position).getBookType();
            position.setIndex(id);
            String et = editText.getText().toString();
            position.setLabel(et);
            rdb.updateBookNoteContent(position);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (rdb != null) {
                rdb.closeDatabase();
            }
        }
        if (owner.adapter.callback != null) {
            owner.adapter.callback.onSaved();
        }
    }

}
