/*
 * Copies the selected passage to the clipboard and confirms with a toast. The start and end
 * offsets come from the current favorite, and the text between them is read from the chapter
 * source with each CRLF turned into LF.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.ClipboardManager;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

class NoteCopyClickListener implements View.OnClickListener {
	final ViewerMessageHandler parent;

	NoteCopyClickListener(ViewerMessageHandler parent) {
		this.parent = parent;
	}

	public void onClick(View v) {
		try {
			ChapterPosition cp = ApplicationInit.getCurrentFavorite();
			String text = "";
			// Without a current favorite the empty string is copied.
			if (cp != null) {
				text = ((com.nd.android.pandareaderlib.io.ChapterPosition) parent.activity.chapterSource).getText(
						cp.getOffset(), cp.getEndOffset());
				if (text != null && !text.equals("")) {
					text = text.replaceAll("\r\n", "\n");
				}
			}
			ClipboardManager cm = (ClipboardManager) parent.activity
					.getSystemService(TextViewerActivity.CLIPBOARD_SERVICE);
			cm.setText(text);
			Toaster.showLong(parent.activity
					.getString(R.string.hint_copy_success));
		} catch (Exception e) {
			// Any failure while reading or copying is only logged, and the success toast is then
			// skipped.
			e.printStackTrace();
		}
		System.gc();
	}
}
