/*
 * Builds a share line from the book name and the current note's text, then passes it to the
 * activity's shareNoteText.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

class NoteQuoteShareListener
    implements android.view.View.OnClickListener
{
    final ViewerMessageHandler owner;

    NoteQuoteShareListener(ViewerMessageHandler i)
    {
        owner = i;
    }

    @Override
    public void onClick(View view)
    {
        String s;
        ChapterPosition chapterposition;
        s = "";
        chapterposition = owner.activity.textDraw.getCurNoteBean();
        // Without a current note the quoted part is empty. Any CRLF breaks in the text become LF.
        if(chapterposition != null)
        {
            s = ((com.nd.android.pandareaderlib.io.ChapterPosition) owner.activity.chapterSource).getText(chapterposition.getOffset(), chapterposition.getEndOffset());
            if(s != null && !s.equals(""))
                s = s.replaceAll("\r\n", "\n");
        }
        // The result is: book name, a full-width colon and opening quote, the text, a closing
        // quote, " #", the app name, and "#". For example: Name：“text” #App#. If getText returned
        // null, StringBuilder appends the word "null".
        String shareText = (new StringBuilder()).append(owner.activity.getBookName()).append("\uFF1A\u201C").append(s).append("\u201D #").append(owner.activity.getString(R.string.app_name)).append("#").toString();
        owner.activity.shareNoteText(shareText);
    }
}
