package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.payment.PaymentUtils;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Runs behind the waiting overlay before the chapter list opens: it loads the book's purchased
 * chapters (so the list can mark them), then opens the chapter list on the UI thread.
 */
class PurchasedChapterLoadTask implements Runnable {
    final TextViewerActivity activity;

    PurchasedChapterLoadTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A failed load is only logged, so the chapter list still opens, without purchase marks.
        try {
            PaymentUtils.getPurchasedChapters(activity.bookId, false);
        } catch (Exception e) {
            Logger.e(e);
        }
        // The chapter list opens on the UI thread whether or not the load worked.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startChapterActivity();
            }
        });
    }
}
