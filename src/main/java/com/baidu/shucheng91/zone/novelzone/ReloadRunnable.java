/*
 * Reloads the purchased chapters on the calling thread, discarding the returned set, and then
 * signals handlerBack with message 0. Any exception is logged, and the signal is then skipped.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.nd.android.pandareaderlib.util.Logger;

class ReloadRunnable implements Runnable {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity;
    ReloadRunnable(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a){activity=a;}
    public void run() {
        try {
            activity.loadPurchasedChapters();
            if (activity.handlerBack != null) {
                activity.handlerBack.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
