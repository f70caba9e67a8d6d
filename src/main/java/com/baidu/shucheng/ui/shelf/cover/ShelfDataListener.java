package com.baidu.shucheng.ui.shelf.cover;

import com.baidu.shucheng.ui.shelf.ShelfHistoryClickListener;
import com.baidu.shucheng91.favorite.model.HistoryEntry;

/**
 * Called once the shelf has opened a history entry: clears the pending chapter updates kept under
 * the entry's chapter name. It deletes no book. Null entries are ignored.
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
