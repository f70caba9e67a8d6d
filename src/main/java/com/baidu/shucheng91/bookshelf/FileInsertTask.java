/*
 * Runnable that saves a new shelf item for a path, flagged NEW if the display filter accepts the
 * file and NONE otherwise, holding the database lock while it builds and saves the item.
 */
package com.baidu.shucheng91.bookshelf;

import java.io.File;

/**
 * 文件写入
 */
final class FileInsertTask implements Runnable {
    final String path;
    final long time;
    final File file;

    FileInsertTask(String path, long time, File file) {
        this.path = path;
        this.time = time;
        this.file = file;
    }

    @Override
    public void run() {
        synchronized (BookshelfManager.database) {
            BookshelfManager.database.saveItem(
                    BookshelfManager.createBookItem(path, time,
                            BookshelfManager.getFileFilter().accept(file) ? ShelfItemFlag.NEW : ShelfItemFlag.NONE));
        }
    }
}
