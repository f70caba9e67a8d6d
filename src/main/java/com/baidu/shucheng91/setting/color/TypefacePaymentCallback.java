/*
 * Carries one typeface through the payment steps and reports back to the activity through its
 * shared payState field. tryLocalPayment sets payState to 0, 1 or 2 and returns true unless it
 * stays 0. onPaymentSuccess then reads payState to choose how onPurchased is called. A result with
 * status 5 reloads the typeface list, which TypefaceListReceiver hands back to the activity.
 */
package com.baidu.shucheng91.setting.color;

import android.app.Activity;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.PaymentHandler;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.nd.android.pandareaderlib.util.Logger;

class TypefacePaymentCallback extends PaymentHandler {
    final TypefaceActivity activity2;

    TypefacePaymentCallback(TypefaceActivity activity, Activity acty, PaymentEntity paymentEntity) {
        super(acty, paymentEntity);
        activity2 = activity;
    }

    @Override
    public boolean tryLocalPayment(PaymentEntity payment) {
        // Reset first, so a state left from an earlier payment cannot steer onPaymentSuccess.
        activity2.payState = 0;
        // State 1 applies when the type is 0 or the font is already installed, so nothing needs to
        // be bought.
        if (((TypefaceEntity) payment).getType() == 0 || FontFolder.isTypefaceInstalled(payment.getGoodsDesc())) {
            activity2.payState = 1;
        } else {
            // A count of 1 starts the download at once through an Nd action (state 2). Any other
            // count shows the waiting view and leaves state 0, so the method returns false.
            if (payment.getCount() == 1) {
                // 直接执行下载免费字体的Nd动作
                DownloadData downloadData = new DownloadData();
                downloadData.setTitle(payment.getPayChannel());
                downloadData.setCookie(payment.getGoodsDesc());
                downloadData.setRetryCount(12);
                NdActionLauncher.startDownload(activity2, downloadData);
                activity2.payState = 2;
            } else {
                activity2.showWaiting(0);
            }
        }

        return activity2.payState != 0;
    }

    @Override
    public void onPaymentSuccess(PaymentEntity payment) {
        // States 1 and 2 call onPurchased with false and with true. In state 0, only a payment
        // count of 4 leads to onPurchased.
        if (activity2.payState == 1) // key支付
        {
            activity2.onPurchased(payment, false);
        } else if (activity2.payState == 2) {
            activity2.onPurchased(payment, true);
        } else {
            // 成功，则为免费字体。
            if (payment.getCount() == 4) {
                activity2.onPurchased(payment, true);
            }
        }
    }

    @Override
    public void onPaymentFailed(ResultMessage paymentResult, PaymentEntity payment) {
        activity2.hideWaiting();
    }

    @Override
    public void onPaymentResult(ResultMessage paymentResult, PaymentEntity payment) {
        activity2.hideWaiting();
        // Only status 5 posts 1300 and asks FontFolder for the list page again, using the
        // activity's page size.
        if (paymentResult != null && paymentResult.getStatus() == 5) {
            try {
                activity2.handler.sendEmptyMessage(1300);
                FontFolder.refreshTypefaces((TypefaceEntity) payment, activity2.pageSize, new TypefaceListReceiver(this));
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
    }
}
