/*
 * Runnable that deletes a directory only when it exists and listFiles returns an empty array. A
 * missing or unlistable directory, or one with entries, is left alone.
 */
package com.baidu.shucheng91.storage.setup;

import java.io.File;

final class EmptyDirCleaner implements Runnable {
    final File dir;

    EmptyDirCleaner(File dir) {
        this.dir = dir;
    }

    @Override
    public void run() {
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length == 0) {
                dir.delete();
            }
        }
    }
}
