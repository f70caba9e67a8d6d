/*
 * Copies the text of the current note's range to the clipboard, with CRLF line breaks turned into
 * LF, and then shows a success toast.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.ClipboardManager;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

class NoteCopyListener
    implements android.view.View.OnClickListener
{
    final ViewerMessageHandler owner;

    NoteCopyListener(ViewerMessageHandler i)
    {
        owner = i;
    }

    @Override
    public void onClick(View view)
    {
        // Any exception, such as a null clipboard service, is printed, and then no toast appears.
        try
        {
            String s = "";
            ChapterPosition chapterposition = owner.activity.textDraw.getCurNoteBean();
            // With no current note, an empty string is copied and the success toast still appears.
            if(chapterposition != null)
            {
                // The text between the note's start and end offsets is read from chapterSource.
                s = ((com.nd.android.pandareaderlib.io.ChapterPosition) owner.activity.chapterSource).getText(chapterposition.getOffset(), chapterposition.getEndOffset());
                if(s != null && !s.equals(""))
                    s = s.replaceAll("\r\n", "\n");
            }
            ((ClipboardManager)owner.activity.getSystemService("clipboard")).setText(s);
            Toaster.showLong(owner.activity.getString(R.string.hint_copy_success));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
