/*
 * Opens the share screen for a saved note shown in the tips popup. The note's range is copied into
 * the static TextViewerActivity.currentNote, and the quoted passage is read from the chapter
 * source. Book name, passage and converted note text go to NoteShareActivity as extras, and the
 * result returns under request code 8200.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.view.View;

import com.baidu.shucheng91.common.text.BookIdConverter;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

class NoteSendShareListener implements View.OnClickListener {
	final ViewerMessageHandler parent;
	final BookRecord note;

	NoteSendShareListener(ViewerMessageHandler parent, BookRecord note) {
		this.parent = parent;
		this.note = note;
	}

	public void onClick(View v) {
		// Record fields map onto the position as ViewerMessageHandler filled them: bookType to
		// index, markOffset to start, lastOpenTime to end, readPercent to size.
		TextViewerActivity.currentNote = new ChapterPosition();
		TextViewerActivity.currentNote.setIndex(note.getBookType());
		TextViewerActivity.currentNote.setOffset(note.getMarkOffset());
		TextViewerActivity.currentNote.setEndOffset(note.getLastOpenTime());
		TextViewerActivity.currentNote.setSize(note.getReadPercent());
		String noteSign = ((com.nd.android.pandareaderlib.io.ChapterPosition) parent.activity.chapterSource).getText(
				TextViewerActivity.currentNote.getOffset(),
				TextViewerActivity.currentNote.getEndOffset());
		if (noteSign != null && !noteSign.equals(""))
			noteSign = noteSign.replaceAll("\r\n", "\n");
		Intent intent = new Intent(parent.activity, NoteShareActivity.class);
		intent.putExtra("book_name", parent.activity.getBookName());
		intent.putExtra("note_sign", noteSign);
		intent.putExtra("note_content", BookIdConverter.convert(note.getTag()).trim());
		// Only orientation 1 adds is_landspace; for any other value the extra is absent.
		switch (parent.activity.settings2.getOrientation()) {
		case 1:
			intent.putExtra("is_landspace", true);
			break;
		}
		// The tips popup and its two view flags are cleared before the new screen starts.
		parent.activity.shareNotePopup.dismiss();
		parent.activity.textDraw.setPopWndShowing(false);
		parent.activity.textDraw.setShowNote(false);
		parent.activity.startActivityForResult(intent, 8200);
	}
}
