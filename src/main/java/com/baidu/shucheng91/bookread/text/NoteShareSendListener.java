/*
 * Opens NoteShareActivity for the current note with request code 8200. It passes the book name,
 * the note's text range (CRLF turned into LF) and its formatted, trimmed label. Before launching,
 * it closes the share pop-up and clears the page view's pop-up and show-note flags.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng91.common.text.TextHelper;

class NoteShareSendListener
    implements android.view.View.OnClickListener
{
    final NoteTipsPopupListener owner;

    NoteShareSendListener(NoteTipsPopupListener i)
    {
        owner = i;
    }

    @Override
    public void onClick(View view)
    {
        // The note is kept in the static currentNote field. It is therefore still reachable when
        // the result for request 8200 comes back.
        TextViewerActivity.currentNote = owner.owner.activity.textDraw.getCurNoteBean();
        String text = ((com.nd.android.pandareaderlib.io.ChapterPosition) owner.owner.activity.chapterSource).getText(TextViewerActivity.currentNote.getOffset(), TextViewerActivity.currentNote.getEndOffset());
        String s = text;
        // A null text is passed on as a null "note_sign" extra. Only non-empty text is normalized.
        if(text != null)
        {
            s = text;
            if(!text.equals(""))
                s = text.replaceAll("\r\n", "\n");
        }
        Intent intent = new Intent(owner.owner.activity, NoteShareActivity.class);
        intent.putExtra("book_name", owner.owner.activity.getBookName());
        intent.putExtra("note_sign", s);
        intent.putExtra("note_content", TextHelper.format(TextViewerActivity.currentNote.getLabel()).trim());
        // Screen orientation setting 1 adds "is_landspace" set to true. Any other setting leaves
        // the extra out.
        if(owner.owner.activity.settings2.getScreenOrientation() == 1)
            intent.putExtra("is_landspace", true);
        // The pop-up is dismissed before the new activity starts, so it is not still showing when
        // the user returns.
        owner.owner.activity.shareNotePopup.dismiss();
        owner.owner.activity.textDraw.setPopWndShowing(false);
        owner.owner.activity.textDraw.setShowNote(false);
        owner.owner.activity.startActivityForResult(intent, 8200);
    }
}
