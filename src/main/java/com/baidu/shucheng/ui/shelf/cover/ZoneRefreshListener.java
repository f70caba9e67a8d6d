/*
 * When the update check completes, reloads the chapter cache, then sends message 0 to the editor's
 * handler2 to refill the items.
 */
package com.baidu.shucheng.ui.shelf.cover;

import com.baidu.shucheng91.zone.UpdateCallback;

class ZoneRefreshListener
        implements UpdateCallback {
    final BookShelfEditor editor;

    ZoneRefreshListener(BookShelfEditor bookShelfEditor) {
        this.editor = bookShelfEditor;
    }

    public void onComplete() {
        this.editor.zone.reloadCache();
        this.editor.handler2.sendEmptyMessage(0);
    }
}
