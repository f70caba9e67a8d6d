/*
 * Thread base that holds the ChapterListManager it works for and a cancel flag, which the running
 * work checks so it can stop early.
 */
package com.baidu.shucheng91.zone.novelzone;

class CancellableThread extends Thread {
    public boolean cancelled = false;
    final ChapterListManager owner;

    CancellableThread(ChapterListManager owner) {
        this.owner = owner;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
