/*
 * Runs on the UI thread when a chapter load returns status 1, and swaps any open loading dialog
 * for a sale dialog. It builds four callbacks, each holding this task, so they can reach the load
 * thread's activity and the purchase result. Before building the dialog it resolves a book id and
 * a resource type from the activity's "key_primeval_url" intent extra.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shucheng91.purchase.PurchaseResult;
import com.baidu.shucheng91.payment.StoppableRunnable;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.SaleDialogViews;

import java.util.Locale;

class ChapterLoadTask extends StoppableRunnable
{
    final ChapterLoadThread loadThread;
    final PurchaseResult result;

    ChapterLoadTask(ChapterLoadThread i, PurchaseResult purchaseresult)
    {
        super();
        loadThread = i;
        result = purchaseresult;
    }

    @Override
    public void run()
    {
        ZoneLoadStateCallback loadState = new ZoneLoadStateCallback(this);
        ZoneRetryCallback retryCallback = new ZoneRetryCallback(this);
        ZoneCancelCallback cancelCallback = new ZoneCancelCallback(this);
        SaleItemClickListener saleItemClickListener = new SaleItemClickListener(this);
        // Resets the temporary hint flag to false. ZoneLoadStateCallback changes it while the
        // dialog is open, and ZoneRetryCallback later reads it.
        AppUtils.setPurchaseHintTmpFlag(false);
        String s = loadThread.activity.getIntent() != null ? loadThread.activity.getIntent().getStringExtra("key_primeval_url") : null;
        String s1 = loadThread.activity.normalizeUrl(s);
        String bookId = loadThread.activity.bookId;
        // When the activity has no book id yet, one is taken from the normalized URL instead.
        if(TextUtils.isEmpty(bookId))
            bookId = loadThread.activity.extractBookId(s1);
        // resource type taken from the url, -1 when absent
        int i = -1;
        // The URL is matched in lower case, so "ResType=8" also matches. Because "restype=5" is
        // tested first, a URL that holds both values gives 5.
        if(s1 != null && !s1.equals(""))
        {
            String s2 = s1.toLowerCase(Locale.getDefault());
            if(s2.contains("restype=5"))
                i = 5;
            else
            if(s2.contains("restype=8"))
                i = 8;
        }
        // The old dialog is dismissed before the field is overwritten, so it is not left on screen
        // without a reference.
        if(loadThread.activity.loadingDialog != null)
            loadThread.activity.loadingDialog.dismiss();
        loadThread.activity.loadingDialog = SaleDialogViews.createSaleDialog(loadThread.activity, result.getPaymentUrl(), loadState, retryCallback, cancelCallback, saleItemClickListener, bookId, i, true, result.isPrivileged());
    }
}
