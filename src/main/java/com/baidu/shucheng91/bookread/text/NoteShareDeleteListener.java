/*
 * Deletes the current note from the database by its index. It then clears the highlight, reloads
 * the notes, reflows and redraws the pages, and closes the share pop-up that NoteTipsPopupListener
 * opened.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.favorite.ReadingRecordDb;

class NoteShareDeleteListener
    implements android.view.View.OnClickListener
{
    final NoteTipsPopupListener owner;

    NoteShareDeleteListener(NoteTipsPopupListener i)
    {
        owner = i;
    }

    @Override
    public void onClick(View view)
    {
        ReadingRecordDb notedatabase = new ReadingRecordDb();
        try
        {
            // Unlike NoteDeleteListener, initDatabase is inside the try block. A failure there is
            // printed, and closeDatabase still runs.
            notedatabase.initDatabase();
            // owner.owner is the ViewerMessageHandler that created the tips pop-up listener.
            notedatabase.deleteBookNoteById(owner.owner.activity.textDraw.getCurNoteBean().getIndex());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            notedatabase.closeDatabase();
        }
        // The UI is reset and the pop-up closed even if the delete failed.
        owner.owner.activity.textDraw.resetHighlight();
        owner.owner.activity.textDraw.setBookNotes();
        owner.owner.activity.textDraw.reflowPages();
        owner.owner.activity.textDraw.invalidate();
        owner.owner.activity.shareNotePopup.dismiss();
        owner.owner.activity.textDraw.setPopWndShowing(false);
        owner.owner.activity.textDraw.setShowNote(false);
    }
}
