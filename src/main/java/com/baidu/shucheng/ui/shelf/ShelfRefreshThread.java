/*
 * Runs refreshShelfState, which may scan directories, off the handler's thread, then sends message
 * 2 so the shelf reloads back on that thread.
 */
package com.baidu.shucheng.ui.shelf;

class ShelfRefreshThread extends Thread {
    final ShelfHandler owner;

    ShelfRefreshThread(ShelfHandler shelfHandler) {
        owner = shelfHandler;
    }
    @Override
    public void run() {
        owner.owner.refreshShelfState();
        if (owner.owner.handler != null) {
            owner.owner.handler.sendEmptyMessage(2);
        }
    }
}
