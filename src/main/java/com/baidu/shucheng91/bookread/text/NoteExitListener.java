package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.ApplicationInit;

/**
 * Leaves note-taking mode: the current favorite is passed to the activity, then the selection and
 * page are redrawn.
 */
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
        TextViewerActivity.access$11500(owner.activity, ApplicationInit.getCurrentFavorite());
        // The noting flag is cleared before endNoting and before the redraw, so the page is drawn
        // outside noting mode.
        owner.activity.textDraw.setNoting(false);
        owner.activity.textDraw.endNoting();
        owner.activity.textDraw.clearSelection();
        owner.activity.textDraw.setBookNotes();
        owner.activity.textDraw.refreshPage();
        owner.activity.textDraw.invalidate();
        owner.activity.notePopup.dismiss();
    }
}
