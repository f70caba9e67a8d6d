/*
 * Runs one delayed pack of an offline book on its own thread. run takes OfflineBookPacker.LOCK,
 * waits two seconds and then calls packBook with the arguments captured at construction, so
 * threads started this way pack one book at a time.
 */
package com.baidu.shucheng91.bookread.db;

import android.os.Handler;

import com.nd.android.pandareaderlib.util.Logger;

final class DelayedPackThread extends Thread {
    final boolean force;
    final String fileName;
    final String bookId;
    final int resType;
    final String readUrl;
    final boolean addToShelf;
    final Handler callback;

    DelayedPackThread(boolean force, String fileName, String bookId, int resType, String readUrl, boolean addToShelf, Handler callback) {
        this.force = force;
        this.fileName = fileName;
        this.bookId = bookId;
        this.resType = resType;
        this.readUrl = readUrl;
        this.addToShelf = addToShelf;
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (OfflineBookPacker.LOCK) {
            try {
                // Sleeping inside the lock spaces queued packs two seconds apart; an interrupt
                // just ends the wait early.
                sleep(2 * 1000);
            } catch (InterruptedException e) {
                Logger.debug(e);
            }
            OfflineBookPacker.packBook(force, fileName, bookId, resType, readUrl, addToShelf, callback);
        }
    }
}
