/*
 * A background thread that loads the activity's current zone chapter and then acts on the result's
 * status code. It posts delayed messages 4 and 5 to uiHandler around the load, and reports each
 * outcome to mainHandler. Status 1 instead posts a ChapterLoadTask to the UI thread. The
 * activity's chapterIndex is shared state: every outcome except status 6 steps it back by one,
 * which undoes the advance made before the load. The thread's flags are passed on to the loader,
 * to the ReadingState messages and to a later retry.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Message;

import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.purchase.PurchaseResult;

class ChapterLoadThread extends Thread
{
    final TextViewerActivity activity;
    /**
     * reload and fromCache are passed straight to loadNovelZoneChapter.
     */
    final boolean reload;
    final boolean fromCache;
    /**
     * showProgress, position and autoPlay are copied into each ReadingState, and ZoneRetryCallback
     * reuses them for a retry.
     */
    final boolean showProgress;
    final int position;
    final boolean autoPlay;

    ChapterLoadThread(TextViewerActivity i, boolean flag, boolean flag1, boolean flag2, int j, boolean flag3)
    {
        super();
        activity = i;
        reload = flag;
        fromCache = flag1;
        showProgress = flag2;
        position = j;
        autoPlay = flag3;
    }

    @Override
    public void run()
    {
        try
        {
            if(activity.textDraw != null && activity.textDraw.getChapterSwiterState() != TextDraw.SWITCH_DONE)
                activity.uiHandler.sendMessageDelayed(Message.obtain(activity.uiHandler, 4, Integer.valueOf(1)), 500L);
            PurchaseResult purchaseresult = activity.loadNovelZoneChapter(0, true, reload, false, activity.isTextDrawIdle(), fromCache);
            if(activity.uiHandler != null)
            {
                activity.uiHandler.removeMessages(4);
                activity.uiHandler.sendMessageDelayed(Message.obtain(activity.uiHandler, 5, Integer.valueOf(1)), 100L);
            }
            // An index past the last chapter is stepped back. For example, with 10 chapters the
            // last valid index is 9, so index 10 becomes 9. The switch is reset and message 5 is
            // sent, and the purchase result is ignored.
            if(activity.novelZoneManager != null && activity.chapterIndex > activity.novelZoneManager.getTotalChapters() - 1)
            {
                activity.chapterIndex--;
                activity.textDraw.resetSwitch();
                activity.mainHandler.sendEmptyMessage(5);
            } else
            if(purchaseresult != null)
            {
                switch(purchaseresult.getStatusCode())
                {
                case 1:
                    // The dialog work needs the UI thread, so it goes through runOnUiThread rather
                    // than mainHandler.
                    activity.runOnUiThread(new ChapterLoadTask(this, purchaseresult));
                    activity.chapterIndex--;
                    break;

                // These four codes share one path: the result object itself goes to mainHandler as
                // message 2.
                case 2:
                case 3:
                case 4:
                case 15:
                    activity.chapterIndex--;
                    activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(2, purchaseresult));
                    break;

                case 6:
                    // The result's book id is stored in primevalUrl. A book type of zero or less
                    // sends only the file path (message 1), and any other type sends the whole
                    // result (message 8).
                    activity.primevalUrl = purchaseresult.getBookId();
                    if(purchaseresult.getBookType() <= 0)
                    {
                        ReadingState readingstate = new ReadingState();
                        readingstate.markFinished();
                        readingstate.setPath(purchaseresult.getFilePath());
                        readingstate.setLocked(showProgress);
                        readingstate.setProgress(position);
                        readingstate.setSkipped(autoPlay);
                        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(1, readingstate));
                    } else
                    {
                        ReadingState readingstate = new ReadingState();
                        readingstate.markFinished();
                        readingstate.setBook(purchaseresult);
                        readingstate.setLocked(showProgress);
                        readingstate.setProgress(position);
                        readingstate.setSkipped(autoPlay);
                        activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(8, readingstate));
                    }
                    break;

                case 13:
                    activity.chapterIndex--;
                    ReadingState readingstate = new ReadingState();
                    readingstate.markFinished();
                    readingstate.setLocked(showProgress);
                    readingstate.setProgress(position);
                    readingstate.setSkipped(autoPlay);
                    // This is the only ReadingState with a title, the literal "1", and it goes out
                    // as message 4.
                    readingstate.setTitle("1");
                    activity.mainHandler.sendMessage(activity.mainHandler.obtainMessage(4, readingstate));
                    break;

                case 14:
                    activity.chapterIndex--;
                    activity.mainHandler.sendEmptyMessage(6);
                    break;

                default:
                    activity.chapterIndex--;
                    activity.mainHandler.sendEmptyMessage(3);
                    break;
                }
            } else
            {
                activity.chapterIndex--;
                activity.mainHandler.sendEmptyMessage(3);
            }
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }
}
