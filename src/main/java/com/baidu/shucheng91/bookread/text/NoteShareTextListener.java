/*
 * Shares the selected passage as plain text through the activity's shareNoteText, after clearing
 * the selection highlight and closing the note popup.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

class NoteShareTextListener implements View.OnClickListener {
	final ViewerMessageHandler parent;

	NoteShareTextListener(ViewerMessageHandler parent) {
		this.parent = parent;
	}

	public void onClick(View arg0) {
		ChapterPosition cp = ApplicationInit.getCurrentFavorite();
		String text = "";
		if (cp != null) {
			text = ((com.nd.android.pandareaderlib.io.ChapterPosition) parent.activity.chapterSource).getText(cp.getOffset(),
					cp.getEndOffset());
			if (text != null && !text.equals("")) {
				text = text.replaceAll("\r\n", "\n");
			}
		}
		// For book Foo, passage bar and app name Reader this gives Foo：“bar” #Reader#. Without a
		// current favorite the quotes enclose nothing.
		String shareText = parent.activity.getBookName() + "：“" + text + "”"
				+ " #" + parent.activity.getString(R.string.app_name) + "#";

		parent.activity.textDraw.setNoting(false);
		parent.activity.textDraw.resetHighlight();
		parent.activity.textDraw.refreshMarks();
		parent.activity.textDraw.invalidate();
		parent.activity.notePopup.dismiss();
		System.gc();
		// Sharing starts last, once the page has been redrawn without the selection.
		parent.activity.shareNoteText(shareText);
	}
}
