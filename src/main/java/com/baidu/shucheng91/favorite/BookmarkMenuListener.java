/*
 * Routes a choice from a bookmark's menu dialog to the fragment that owns it. The dialog is closed
 * first, then item 0 opens the record in the reader, and items 1 and 2 ask for action dialogs 0
 * and 1 for the same record.
 */
package com.baidu.shucheng91.favorite;

import android.content.DialogInterface;

import com.baidu.shucheng91.favorite.model.BookRecord;

class BookmarkMenuListener implements DialogInterface.OnClickListener {
	BookmarkMenuListener(BookNoteFragment manager, BookRecord book) {
		this.manager = manager;
		this.book = book;
	}
	
	/**
	 * Dispatches the chosen menu item to the fragment.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case 0:
			manager.openRecordInReader(book);
			break;
		case 1:
			manager.showActionDialog(0,book);
			break;
		case 2:
			manager.showActionDialog(1,book);
			break;
		// Any other index only closes the dialog.
		default :
			break;
		}
	}
	
	final BookNoteFragment manager;
	final BookRecord book;
}
