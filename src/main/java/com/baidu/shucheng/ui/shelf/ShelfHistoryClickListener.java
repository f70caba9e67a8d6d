/*
 * Callback told when a reading-history entry with a book path is opened.
 */
package com.baidu.shucheng.ui.shelf;

import com.baidu.shucheng91.favorite.model.HistoryEntry;

public interface ShelfHistoryClickListener {
    void openItem(HistoryEntry entry);

}
