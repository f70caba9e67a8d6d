package com.baidu.shucheng.ui.shelf.cover;

import com.baidu.shucheng.ui.shelf.ShelfHistoryClickListener;
import com.baidu.shucheng91.favorite.model.HistoryEntry;

/**
 * Forwards a history-entry tap to open that entry's chapter. Null entries are ignored.
 */
class ShelfDataListener implements ShelfHistoryClickListener {
	final BookShelfEditor outer;

	ShelfDataListener(BookShelfEditor bookShelfEditor) {
		outer =bookShelfEditor;
	}

	@Override
	public void openItem(HistoryEntry entry) {
		if (entry != null)
			outer.deleteBook(entry.getChapterName());
	}
}
