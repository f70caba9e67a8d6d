/*
 * Ends note-taking mode. It saves the current favorite through the activity, closes the page
 * view's pop-up and highlight, reloads the notes, reflows the pages, redraws, and dismisses
 * notePopup.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.ApplicationInit;

class NoteExitListener
    implements android.view.View.OnClickListener
{
    final ViewerMessageHandler owner;

    NoteExitListener(ViewerMessageHandler i)
    {
        owner = i;
    }

    @Override
    public void onClick(View view)
    {
        owner.activity.saveNote(ApplicationInit.getCurrentFavorite());
        owner.activity.textDraw.setNoting(false);
        owner.activity.textDraw.endPopup();
        owner.activity.textDraw.resetHighlight();
        owner.activity.textDraw.setBookNotes();
        // The pages are reflowed after the notes are reloaded, so the layout includes the saved
        // note.
        owner.activity.textDraw.reflowPages();
        owner.activity.textDraw.invalidate();
        owner.activity.notePopup.dismiss();
    }
}
