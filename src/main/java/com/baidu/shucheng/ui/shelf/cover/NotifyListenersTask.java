/*
 * Posted by EditHandler for message 2; passes the editor's current item list to every registered
 * listener on the handler's thread.
 */
package com.baidu.shucheng.ui.shelf.cover;

class NotifyListenersTask
        implements Runnable {
    final EditHandler handler;

    NotifyListenersTask(EditHandler editHandler) {
        this.handler = editHandler;
    }

    public void run() {
        for (BookItemsListener bookInfosChangeListener : this.handler.editor.listeners) {
            bookInfosChangeListener.onBookItemsChanged(this.handler.editor.items);
        }
    }
}
