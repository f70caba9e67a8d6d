package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.favorite.model.ChapterPosition;
import com.nd.android.pandareaderlib.parser.TextContentReader;

/**
 * Shares the selected text as "book name：“text” #app name#" after clearing the selection.
 */
class NoteShareTextListener implements View.OnClickListener {
	final ViewerMessageHandler parent;

	NoteShareTextListener(ViewerMessageHandler parent) {
		this.parent = parent;
	}

	public void onClick(View arg0) {
		ChapterPosition cp = ApplicationInit.getCurrentFavorite();
		// With no current favorite the share still goes out, with empty quotes.
		String text = "";
		if (cp != null) {
			text = ((TextContentReader) parent.activity.textProvider).getText(cp.getOffset(),
					cp.getEndOffset());
			if (text != null && !text.equals("")) {
				text = text.replaceAll("\r\n", "\n");
			}
		}
		String shareText = parent.activity.getBookName() + "：“" + text + "”"
				+ " #" + parent.activity.getString(R.string.app_name) + "#";

		// The selection state is cleared before shareText hands control to the chooser.
		parent.activity.textDraw.setNoting(false);
		parent.activity.textDraw.clearSelection();
		parent.activity.textDraw.layoutNotes();
		parent.activity.textDraw.invalidate();
		parent.activity.notePopup.dismiss();
		System.gc();
		parent.activity.shareText(parent.activity, shareText);
	}
}
