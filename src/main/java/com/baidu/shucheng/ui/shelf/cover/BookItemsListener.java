/*
 * Callback that receives the shelf's current item list after each change.
 */
package com.baidu.shucheng.ui.shelf.cover;

import java.util.List;

/**
 * 书籍更新监听器
 */
public interface BookItemsListener {

	void onBookItemsChanged(List<BookItem> items);

}
