/*
 * Runnable that prepares the internal data directory only when mkdirs creates it, so an existing
 * directory is left untouched.
 */
package com.baidu.shucheng91.storage.setup;

import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

final class DefaultBooksTask implements Runnable {
    final boolean copyDefaultBooks;
    final int defaultBookCount;

    DefaultBooksTask(boolean copyDefaultBooks, int defaultBookCount) {
        this.copyDefaultBooks = copyDefaultBooks;
        this.defaultBookCount = defaultBookCount;
    }

    @Override
    public void run() {
        String dataDir = StoragePaths.getDataAppDir();
        // setupDirectory gets a null executor here, so each of its queued jobs starts on its own
        // thread.
        if (new File(dataDir).mkdirs()) {
            DefaultDataInstaller.setupDirectory(dataDir, copyDefaultBooks, defaultBookCount, null);
        }
    }
}
