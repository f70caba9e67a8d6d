/*
 * Saves a note label typed into a dialog. On click it closes the dialog, packs fields of the book
 * record and the input text into a ChapterPosition, writes that through a freshly opened
 * ReadingRecordDb, and then sends the fragment back.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.ChapterPosition;
import com.nd.android.pandareaderlib.util.Logger;

class SaveNoteClickListener implements DialogInterface.OnClickListener {
	SaveNoteClickListener(BookNoteFragment manager, BookRecord book,
			EditText nameInput) {
		this.manager = manager;
		this.book = book;
		this.nameInput = nameInput;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Fields are copied by position, not by name: book type goes to index, last open time to
		// end offset, and read percent to size.
		ChapterPosition position = new ChapterPosition();
		position.setIndex(book.getBookType());
		position.setOffset(book.getMarkOffset());
		position.setEndOffset(book.getLastOpenTime());
		position.setSize(book.getReadPercent());
		position.setLabel(nameInput.getText().toString());
		ReadingRecordDb historyDb = null;
		try {
			historyDb = new ReadingRecordDb();
			historyDb.initDatabase();
			historyDb.updateBookNoteContent(position);
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (historyDb != null) {
				historyDb.closeDatabase();
			}
		}
		manager.onBackPressed();
	}
	
	final BookNoteFragment manager;
	final BookRecord book;
	final EditText nameInput;
}
