/*
 * Posted first by ChapterLoadThread2; shows waiting state 1 on the UI thread before the purchased
 * chapters load.
 */
package com.baidu.shucheng91.zone.novelzone;

class LoadStateRunnable implements Runnable {
    final com.baidu.shucheng91.zone.novelzone.ChapterLoadThread2 thread;
    LoadStateRunnable(com.baidu.shucheng91.zone.novelzone.ChapterLoadThread2 t){thread=t;}
    public void run() { thread.activity.showWaiting(1); }
}
