/*
 * Background thread that loads a chapter through the activity and sends the outcome back to the
 * UI. It first schedules a delayed message 4 on uiHandler if a chapter switch is still running. It
 * then calls loadNovelZoneChapter, cancels message 4 and queues message 5. Next it switches on the
 * result's status code to show a payment dialog on the UI thread, send mainHandler a ReadingState
 * or the result itself, or send an empty message. Every path except status 6 advances
 * chapterIndex.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Message;

import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.purchase.PurchaseResult;
import com.baidu.shucheng91.util.LogUtils;

class ChapterLoadThread2 extends Thread {
    /**
     * refresh and saveState are passed straight to loadNovelZoneChapter; jumpOnLoad becomes the
     * skipped flag for status 6 and is also read by PaymentConfirmCallback.
     */
    final boolean refresh;
    final boolean saveState;
    final boolean jumpOnLoad;
    final TextViewerActivity activity;

    ChapterLoadThread2(TextViewerActivity activity, boolean refresh, boolean saveState, boolean jumpOnLoad) {
        this.activity = activity;
        this.refresh = refresh;
        this.saveState = saveState;
        this.jumpOnLoad = jumpOnLoad;
    }

    @Override
    public void run() {
        try {
            // Message 4 is scheduled 500 ms ahead only while the switch is unfinished;
            // removeMessages(4) below cancels it, so it fires only when the load takes longer than
            // that.
            if (activity.textDraw != null && activity.textDraw.getChapterSwiterState() != TextDraw.SWITCH_DONE) {
                activity.uiHandler.sendMessageDelayed(Message
                        .obtain(activity.uiHandler,
                                4, 1), 500L);
            }

            // Blocks this thread; the text view's idle state is sampled once, at the moment of the
            // call.
            PurchaseResult r = activity.loadNovelZoneChapter(0, true, refresh,
                    false, activity.isTextDrawIdle(), saveState);

            // Message 4 is removed whether or not it was scheduled, then message 5 is queued 100
            // ms ahead.
            if (activity.uiHandler != null) {
                activity.uiHandler
                        .removeMessages(4);
                activity.uiHandler
                        .sendMessageDelayed(
                                Message.obtain(
                                        activity.uiHandler,
                                        5, 1),
                                100L);
            }

            if (r != null) {
                switch (r.getStatusCode()) {
                    case 1:
                        // The dialog task is only queued on the UI thread; chapterIndex is
                        // advanced here at once, without waiting for the dialog.
                        activity.runOnUiThread(new PaymentDialogTask(this, r));
                        activity.chapterIndex++;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 15:
                        activity.chapterIndex++;
                        activity.mainHandler.sendMessage(activity.mainHandler
                                .obtainMessage(2, r));
                        break;
                    case 6:
                        // Status 6 leaves chapterIndex unchanged: a positive book type sends the
                        // whole result as message 8, otherwise only the file path is sent as
                        // message 1, and both carry jumpOnLoad as the skipped flag.
                        if (r.getBookType() > 0) {
                            ReadingState s2 = new ReadingState();
                            s2.markFailed();
                            s2.setBook(r);
                            s2.setSkipped(jumpOnLoad);
                            activity.mainHandler.sendMessage(activity.mainHandler
                                    .obtainMessage(8,
                                            s2));
                        } else {
                            ReadingState s2 = new ReadingState();
                            s2.markFailed();
                            s2.setPath(r.getFilePath());
                            s2.setSkipped(jumpOnLoad);
                            activity.mainHandler.sendMessage(activity.mainHandler
                                    .obtainMessage(1,
                                            s2));
                        }
                        break;
                    case 13:
                        activity.chapterIndex++;
                        // Status 13 sends a failed ReadingState with title "-1" as message 4
                        // instead of the result object.
                        ReadingState s2 = new ReadingState();
                        s2.markFailed();
                        s2.setTitle("-1");
                        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(4, s2));
                        break;
                    case 14:
                        activity.chapterIndex++;
                        activity.mainHandler.sendEmptyMessage(6);
                        break;
                    // Every status not listed here, like a null result below, ends in empty
                    // message 3 after the index is advanced.
                    default:
                        activity.chapterIndex++;
                        activity.mainHandler.sendEmptyMessage(3);
                        break;
                }
            } else {
                // Unlike the switch branches, this path checks mainHandler for null before
                // sending.
                activity.chapterIndex++;
                if (activity.mainHandler != null) {
                    activity.mainHandler.sendEmptyMessage(3);
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TextViewerActivity.TAG, "Exception", e);
        }
    }
}
