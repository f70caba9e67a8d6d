/*
 * When the note dialog is cancelled, this ends note editing and clears the current favorite. It
 * then dismisses the dialog, marks the page view as having no pop-up window, and requests a
 * garbage collection.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

import com.baidu.shucheng91.ApplicationInit;

class NoteCancelListener implements DialogInterface.OnCancelListener
{
    final NoteColorClickListener owner;

    NoteCancelListener(NoteColorClickListener i)
    {
        owner = i;
    }

    @Override
    public void onCancel(DialogInterface idialoginterface)
    {
        owner.parent.activity.textDraw.setNoteEditing(false);
        ApplicationInit.setCurrentFavorite(null);
        idialoginterface.dismiss();
        owner.parent.activity.textDraw.setPopWndShowing(false);
        System.gc();
    }
}
