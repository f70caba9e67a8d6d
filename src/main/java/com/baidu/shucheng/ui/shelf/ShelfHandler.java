/*
 * Drives the shelf fragment's startup and refresh by message code: 0 runs startup, 1 starts the
 * background scan thread, 2 reloads the shelf after the scan, and 4 refreshes the list. Other
 * codes are ignored.
 */
package com.baidu.shucheng.ui.shelf;

import android.os.Handler;
import android.os.Message;

class ShelfHandler extends Handler {

    final BookShelfFragment owner;

    ShelfHandler(BookShelfFragment shelfFragment) {
        owner = shelfFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // startup: schedule the shelf scan, then show the start page
                if (owner.handler != null) {
                    owner.handler.sendEmptyMessage(1);
                }
                owner.refreshMainActivity();
                owner.showStartupPage();
                owner.openBookDetail(owner.bookId);
                break;
            case 1: {
                new ShelfRefreshThread(this).start();
                break;
            }
            case 2:
                owner.setTouchEnabled(false);
                break;
            case 4:
                owner.refreshList();
                break;
        }
    }
}
