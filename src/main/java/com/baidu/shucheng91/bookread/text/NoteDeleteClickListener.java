/*
 * Deletes one saved note from the reading-record database, then reloads and redraws the page's
 * notes and closes the note tips popup along with its flags.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.BookRecord;

class NoteDeleteClickListener implements View.OnClickListener {
	final ViewerMessageHandler parent;
	final BookRecord note;

	NoteDeleteClickListener(ViewerMessageHandler parent, BookRecord note) {
		this.parent = parent;
		this.note = note;
	}

	public void onClick(View v) {
		ReadingRecordDb ss = new ReadingRecordDb();
		try {
			ss.initDatabase();
			// The id passed is the record's bookType, which ViewerMessageHandler fills from the
			// first cursor column.
			ss.deleteBookNoteById(note.getBookType());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the database is released even when the delete throws; the view
			// is refreshed in both cases.
			ss.closeDatabase();
		}
		// 刷新笔记列表
		parent.activity.textDraw.setBookNotes();
		// 重新布局
		parent.activity.textDraw.refreshMarks();
		// Repaints after the marks are rebuilt, so the deleted note no longer shows.
		parent.activity.textDraw.invalidate();
		parent.activity.shareNotePopup.dismiss();
		parent.activity.textDraw.setPopWndShowing(false);
		parent.activity.textDraw.setShowNote(false);
		System.gc();
	}
}
