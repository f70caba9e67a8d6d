/*
 * Handles a choice in the note dialog. The chosen item's position is stored on the current note
 * through setSize and saved through updateNoteColor. The same value is also kept as the default
 * note color in settings. The notes are then reloaded and redrawn, and the dialog closes with the
 * same cleanup as NoteCancelListener.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

class NoteDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final NoteColorClickListener owner;

    NoteDialogClickListener(NoteColorClickListener i)
    {
        owner = i;
    }

    @Override
    public void onClick(DialogInterface idialoginterface, int i)
    {
        ChapterPosition chapterposition = owner.parent.activity.textDraw.getCurNoteBean();
        if(chapterposition != null)
        {
            // The item position i, counted from 0, is the value written to the note and to
            // settings.
            chapterposition.setSize(i);
            owner.parent.activity.updateNoteColor(chapterposition);
        }
        // This runs even when there is no current note, so the choice still changes the default
        // for later notes.
        owner.parent.activity.settings2.setNoteColor(i);
        owner.parent.activity.textDraw.setBookNotes();
        owner.parent.activity.textDraw.refreshMarks();
        owner.parent.activity.textDraw.invalidate();
        owner.parent.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setCurrentFavorite(null);
        idialoginterface.dismiss();
        owner.parent.activity.textDraw.setPopWndShowing(false);
        System.gc();
    }
}
