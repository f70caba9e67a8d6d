/*
 * Handles BookShelfEditor messages. Message 0, sent after the chapter update check, refills
 * chapter info for every item and refreshes the update counts. Message 2 hides the waiting
 * indicator, sets up the window and posts listener notification. Other codes are ignored.
 */
package com.baidu.shucheng.ui.shelf.cover;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.ui.shelf.ShelfManagerActivity;

class EditHandler extends Handler {
    final BookShelfEditor editor;

    EditHandler(BookShelfEditor bookShelfEditor) {
        this.editor = bookShelfEditor;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                for (BookItem item : this.editor.items) {
                    editor.fillCoverInfo(item);
                }
                this.editor.activity.onBlockChanged(false);
                //设置更新的次数
                if (this.editor.shelfView != null) {
                    this.editor.shelfView.updateTimes(this.editor.zone.getUpdateTimes(), true);
                }
                return;
            case 2:
                this.editor.activity.hideWaiting();
                ((ShelfManagerActivity) this.editor.activity).setupWindow();
                post(new NotifyListenersTask(this));
                return;
            default:
                return;
        }
    }
}
