/*
 * Runnable that calls BookshelfManager.notifyChanged for one path, for use on a separate thread.
 */
package com.baidu.shucheng91.bookshelf;

final class PathNotifyTask implements Runnable {
    final String path;

    PathNotifyTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        BookshelfManager.notifyChanged(path);
    }
}
