/*
 * Second post of ChapterLoadThread2: hides the waiting state, then hands the purchased ids to the
 * adapter and redraws it. A null set or missing adapter only hides the waiting state.
 */
package com.baidu.shucheng91.zone.novelzone;

import java.util.Set;

class RefreshAdapterRunnable implements Runnable {
    final com.baidu.shucheng91.zone.novelzone.ChapterLoadThread2 thread;
    final Set<String> items;
    RefreshAdapterRunnable(com.baidu.shucheng91.zone.novelzone.ChapterLoadThread2 t, Set<String> rs){thread=t;items=rs;}
    public void run() {
        thread.activity.hideWaiting();
        if (items != null && thread.activity.chapterAdapter != null) {
            thread.activity.chapterAdapter.setPurchasedIds(items);
            thread.activity.chapterAdapter.notifyDataSetChanged();
        }
    }
}
