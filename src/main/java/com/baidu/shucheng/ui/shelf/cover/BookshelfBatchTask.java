/*
 * Deletes the books selected in the outer DeleteClickListener off the UI thread. For each selected
 * BookItem it removes the item from the editor and deletes its records from the shelf-cover,
 * read-record and reading-record stores through Md5Util. When the loop is done it posts message 2
 * to the editor's handler2, if one is set, so the shelf can refresh.
 */
package com.baidu.shucheng.ui.shelf.cover;

import android.os.AsyncTask;

import com.baidu.shucheng91.bookshelf.BookShelfCoversDbHelper;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.favorite.ReadRecordDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDb;

class BookshelfBatchTask extends AsyncTask<Void, Object, Integer> {

	final DeleteClickListener outer;

	BookshelfBatchTask(DeleteClickListener deleteClickListener) {
		outer =deleteClickListener;
	}

	@Override
	protected void onPostExecute(Integer result) {

		notifyShelfChanged(result);
	}

	@Override
	protected Integer doInBackground(Void... params) {

		return syncBooks(params);
	}

	protected Integer syncBooks(Void[] params) {

		int i = 0;
		while (i < outer.selected.size()) {
			BookItem item = (BookItem) outer.selected.get(i);
			outer.editor.removeItem(item);

			Md5Util.removeBookRecords(null, null, item.getFile(),
					new BookShelfCoversDbHelper(outer.editor.activity),
					new ReadRecordDatabase(), new ReadingRecordDb());
			++i;
		}
		return null;
	}

	protected void notifyShelfChanged(Integer result) {
		if (outer.editor.handler2 != null) {
			outer.editor.handler2.sendMessage(outer.editor.handler2.obtainMessage(2));
		}
	}

}
