/*
 * Deletes the current note from the reading record database by its index. It then leaves note
 * editing, reloads and redraws the notes, and closes the bookmark pop-up.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.favorite.ReadingRecordDb;

class NoteDeleteListener
    implements android.view.View.OnClickListener
{
    final ViewerMessageHandler owner;

    NoteDeleteListener(ViewerMessageHandler i)
    {
        owner = i;
    }

    @Override
    public void onClick(View view)
    {
        ReadingRecordDb notedatabase = new ReadingRecordDb();
        notedatabase.initDatabase();
        try
        {
            // A missing current note fails inside the try block. The failure is printed, and the
            // UI reset below still runs.
            notedatabase.deleteBookNoteById(owner.activity.textDraw.getCurNoteBean().getIndex());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            // The database is closed whether or not the delete succeeded.
            notedatabase.closeDatabase();
        }
        // Notes are reloaded from the database before the marks are refreshed and the view
        // redrawn, so the deleted note disappears.
        owner.activity.textDraw.setNoteEditing(false);
        owner.activity.textDraw.setBookNotes();
        owner.activity.textDraw.refreshMarks();
        owner.activity.textDraw.invalidate();
        owner.activity.bookmarkPopup.dismiss();
        owner.activity.textDraw.setPopWndShowing(false);
    }
}
