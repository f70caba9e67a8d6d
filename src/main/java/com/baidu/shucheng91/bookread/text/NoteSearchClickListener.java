/*
 * Searches the web for the selected passage. The text between the current favorite's offsets is
 * read from the chapter source, given LF line endings and placed into a search URL. That URL opens
 * in the in-app web view, and then the note popup and selection are cleared.
 */
package com.baidu.shucheng91.bookread.text;

import android.net.Uri;
import android.view.View;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

class NoteSearchClickListener implements View.OnClickListener {
	final ViewerMessageHandler parent;

	NoteSearchClickListener(ViewerMessageHandler parent) {
		this.parent = parent;
	}

	public void onClick(View v) {
		ChapterPosition cp = ApplicationInit.getCurrentFavorite();
		String text = "";
		if (cp != null) {
			text = ((com.nd.android.pandareaderlib.io.ChapterPosition) parent.activity.chapterSource).getText(cp.getOffset(),
					cp.getEndOffset());
			if (text != null && !text.equals("")) {
				text = text.replaceAll("\r\n", "\n");
			}
		}
		// The text is URL-encoded before it is appended, and an empty selection searches for the empty
		// word.
		String url = "http://search.example/s?from=YOUR_SOURCE_ID&word=" + Uri.encode(text);
		CommWebViewActivity.openUrl(parent.activity, url);
		// Noting is switched off and the highlight reset before refreshMarks and invalidate, so
		// the repaint shows no selection.
		parent.activity.notePopup.dismiss();
		parent.activity.textDraw.setNoting(false);
		parent.activity.textDraw.resetHighlight();
		parent.activity.textDraw.refreshMarks();
		parent.activity.textDraw.invalidate();
		System.gc();
	}
}
