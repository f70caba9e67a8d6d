/*
 * PaymentHandler subclass used by PurchaseHintActivity's confirm button. Every outcome ends by
 * setting a result on that activity and finishing it, with RESULT_CANCELED only on failure. Before
 * any network step, tryLocalPayment opens a file that is already on disk, which sends the handler
 * straight to success.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;

import com.baidu.shucheng91.common.ResultMessage;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

class FilePaymentHandler extends PaymentHandler {
    final PurchaseConfirmListener purchaseListener;

    FilePaymentHandler(PurchaseConfirmListener purchaseListener, Activity activity, PaymentEntity paymentEntity) {
        super(activity, paymentEntity);
        this.purchaseListener = purchaseListener;
    }

    @Override
    public boolean tryLocalPayment(PaymentEntity paymentEntity) {
        boolean localPayResult = false;
        // The notify url is resolved as a storage path. If that file exists it is opened at once
        // and the activity is finished, and returning true makes step 5000 call onPaymentSuccess
        // instead of advancing to 5100.
        String notifyUrl = StoragePaths.resolvePath(paymentEntity.getNotifyUrl());
        File actual = new File(notifyUrl);

        if (actual.exists()) {
            purchaseListener.hintActivity.fileBrowserHelper.openFile(actual);
            localPayResult = true;
            purchaseListener.hintActivity.setResult(Activity.RESULT_OK);
            purchaseListener.hintActivity.finish();
        }

        return localPayResult;
    }

    @Override
    public void onPaymentSuccess(PaymentEntity paymentEntity) {
        purchaseListener.hintActivity.setResult(Activity.RESULT_OK);
        purchaseListener.hintActivity.finish();
    }

    @Override
    public void onPaymentResult(ResultMessage result, PaymentEntity paymentEntity) {
        purchaseListener.hintActivity.initFragmentManager();
        purchaseListener.hintActivity.setResult(Activity.RESULT_OK);
        purchaseListener.hintActivity.finish();
    }

    @Override
    public void onPaymentFailed(ResultMessage result, PaymentEntity paymentEntity) {
        purchaseListener.hintActivity.setResult(Activity.RESULT_CANCELED);
        purchaseListener.hintActivity.finish();
    }
}
