/*
 * Background task that parses one book file's metadata and, when parsing yields info, stores its
 * book id as the item's title in the item, in the shared title cache and in the database.
 */
package com.baidu.shucheng91.bookshelf;

import com.baidu.shucheng91.bookread.db.BookInfo;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;

final class BookInfoUpdateTask implements Runnable {
    final BookItem book;

    BookInfoUpdateTask(BookItem book) {
        this.book = book;
    }

    @Override
    public void run() {
        BookInfo info = OfflineBookPacker.parseBookInfo(book.path);
        if (info != null) {
            book.title = info.getBookId();
            BookshelfManager.titles.put(book.path, book.title);
            BookshelfManager.database.setBookId(book.path, book.title);
        }
    }
}
