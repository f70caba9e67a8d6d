/*
 * Shares the passage being selected. When the current favorite covers a non-empty range, its text,
 * the book name and its converted label go to NoteShareActivity. The favorite is stored as
 * TextViewerActivity.currentNote, and the result returns under request code 8100. Otherwise a
 * toast says nothing is selected.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.text.BookIdConverter;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

class NoteShareClickListener implements View.OnClickListener {
	final ViewerMessageHandler parent;

	NoteShareClickListener(ViewerMessageHandler parent) {
		this.parent = parent;
	}

	public void onClick(View v) {
		ChapterPosition cp = ApplicationInit.getCurrentFavorite();
		// A range whose start is not below its end, such as offset 40 and end 40, counts as no
		// selection.
		if ((cp != null) && (cp.getOffset() < cp.getEndOffset())) {
			String noteSign = ((com.nd.android.pandareaderlib.io.ChapterPosition) parent.activity.chapterSource).getText(
					cp.getOffset(), cp.getEndOffset());
			if (noteSign != null && !noteSign.equals(""))
				noteSign = noteSign.replaceAll("\r\n", "\n");
			// currentNote comes from a second getCurrentFavorite call rather than from cp.
			TextViewerActivity.currentNote = ApplicationInit.getCurrentFavorite();
			Intent intent = new Intent(parent.activity, NoteShareActivity.class);
			intent.putExtra("book_name", parent.activity
					.getBookName());
			intent.putExtra("note_sign", noteSign);
			intent.putExtra(
					"note_content",
					BookIdConverter.convert(cp.getLabel())
							.trim());
			switch (parent.activity.settings2.getOrientation()) {
			case 1:
				intent.putExtra("is_landspace", true);
				break;

			}
			parent.activity.startActivityForResult(intent, 8100);
		} else {
			Toaster.showLong(parent.activity
					.getString(R.string.no_selected_content));
		}
	}
}
