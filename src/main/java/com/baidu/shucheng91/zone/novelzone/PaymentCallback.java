/*
 * Payment handler for one chapter, bound to its key and ChapterInfo, which reports through the
 * activity's handlerContent. When the file named by the notify url already exists, tryLocalPayment
 * posts message 0 and returns true. A successful payment records the chapter as purchased, points
 * chapterContent at its resolved file and posts 0 with the callback info. A status-5 result also
 * records the purchase and refreshes flags, while a failure clears busy and waiting and posts 1
 * only for status -11.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.app.Activity;
import android.os.Message;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentHandler;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

/**
 * 处理章节支付结果。
 */
class PaymentCallback extends PaymentHandler {
    final com.baidu.shucheng91.zone.novelzone.ROChapterActivity activity4;
    final String chapterKey;
    final ChapterInfo chapterItem;

    PaymentCallback(com.baidu.shucheng91.zone.novelzone.ROChapterActivity a, Activity activity,
                    PaymentEntity entity, String key, ChapterInfo chapter) {
        super(activity, entity);
        this.activity4 = a;
        this.chapterKey = key;
        this.chapterItem = chapter;
    }

    @Override
    public boolean tryLocalPayment(PaymentEntity entity) {
        String srcFile = StoragePaths.resolvePath(entity.getNotifyUrl());
        File f = new File(srcFile);
        if (f.exists()) {
            if (activity4.handlerContent != null) {
                activity4.handlerContent.sendEmptyMessage(0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPaymentSuccess(PaymentEntity entity) {
        PaymentUtils.addPurchasedChapters(activity4.bookId, new String[]{ chapterKey });
        // Set before message 0 is posted, so the handler of that message sees the new path.
        activity4.chapterContent = StoragePaths.resolvePath(ChapterListManager.resolveChapterFile(entity.getNotifyUrl()));
        if (activity4.handlerContent != null) {
            Message msg = activity4.handlerContent.obtainMessage();
            msg.what = 0;
            msg.obj = entity.getCallbackInfo();
            activity4.handlerContent.sendMessage(msg);
        }
    }

    @Override
    public void onPaymentResult(ResultMessage resultMsg, PaymentEntity entity) {
        if (resultMsg != null) {
            if (5 == resultMsg.getStatus()) {
                // Checked before addPurchasedChapter, so returnMessageNeeded is raised only for a
                // chapter not yet marked purchased.
                if (!activity4.isChapterPurchased(chapterItem)) {
                    activity4.returnMessageNeeded = true;
                }
                activity4.addPurchasedChapter(chapterKey);
                activity4.handleUpdateFlags(2);
            }
        }
    }

    @Override
    public void onPaymentFailed(ResultMessage resultMessage, PaymentEntity entity) {
        activity4.busy = false;
        activity4.hideWaiting();
        // Only status -11 posts failure code 1; other failures just clear the busy and waiting
        // state.
        if (resultMessage != null && resultMessage.getStatus() == -11 && activity4.handlerContent != null) {
            activity4.handlerContent.sendEmptyMessage(1);
        }
    }
}
