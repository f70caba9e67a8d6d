/*
 * Runnable that ChapterLoadThread2 posts to the UI thread when the status is 1. It builds the sale
 * dialog and stores it as the activity's loadingDialog. The four callbacks each hold this task,
 * and through it they reach the activity, the load thread's jumpOnLoad and the chapter result. It
 * clears the temporary purchase hint flag; the switch callback then updates it and the confirm
 * callback commits it.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shucheng91.purchase.PurchaseResult;
import com.baidu.shucheng91.payment.StoppableRunnable;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.purchase.SaleDialogViews;

import java.util.Locale;

class PaymentDialogTask extends StoppableRunnable {
    final PurchaseResult chapter;
    final ChapterLoadThread2 loadThread;

    PaymentDialogTask(ChapterLoadThread2 loadThread, PurchaseResult chapter) {
        this.loadThread = loadThread;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        PaymentSwitchCallback selectCallback = new PaymentSwitchCallback(this);
        PaymentConfirmCallback onViewClickListener = new PaymentConfirmCallback(this);
        PaymentCancelCallback viewClickCallback = new PaymentCancelCallback(this);
        SaleInfoClickListener onClickListener = new SaleInfoClickListener(this);

        AppUtils.setPurchaseHintTmpFlag(false);

        String path = loadThread.activity.getIntent() != null ? loadThread.activity.getIntent().getStringExtra("key_primeval_url") : null;
        String path2 = loadThread.activity.normalizeUrl(path);
        String bookId = loadThread.activity.bookId;
        // When the activity has no bookId, one is taken from the normalized original URL.
        if (TextUtils.isEmpty(bookId)) {
            bookId = loadThread.activity.extractBookId(path2);
        }

        // resType stays -1 unless the lowercased URL contains restype=5 or restype=8; for example
        // a URL with ResType=8 gives 8, and restype=5 is tested first.
        int resType = -1;
        if (path2 != null && !path2.equals("")) {
            String url2 = path2.toLowerCase(Locale.getDefault());
            if (url2.contains("restype=5")) {
                resType = 5;
            } else if (url2.contains("restype=8")) {
                resType = 8;
            }
        }

        // An earlier dialog is dismissed before the field is replaced, so it is not left showing
        // without a reference.
        if (loadThread.activity.loadingDialog != null) {
            loadThread.activity.loadingDialog.dismiss();
        }
        loadThread.activity.loadingDialog = SaleDialogViews.createSaleDialog(loadThread.activity, chapter.getPaymentUrl(),
                selectCallback,
                onViewClickListener, viewClickCallback, onClickListener,
                bookId, resType, true, chapter.isPrivileged());
    }
}
