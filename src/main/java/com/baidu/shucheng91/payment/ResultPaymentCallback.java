/*
 * Receives the outcome of the 5300 payment request and passes it to dispatchResult, which picks
 * the next step; progress calls are ignored.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;

class ResultPaymentCallback implements PaymentListener {
    final PaymentHandler handler;

    ResultPaymentCallback(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onProgress(String title, String url, int percent) {
    }

    @Override
    public void onResult(ResultMessage result) {
        // A pay way of 0 is replaced by the result's count, and the download key switches to the
        // directory name for that type.
        if (result != null && handler.paymentEntity.getPayWay() == 0) {
            int payType = result.getCount();
            handler.paymentEntity.setPayWay(payType);

            handler.downloadKey = DownloadData.getTypeDirName(payType);
        }

        handler.paymentEntity.setCallbackInfo(result.getPayType());

        // The pay way and callback info are updated before dispatch, so the steps it posts read
        // the new values.
        PaymentHandler.relayResult(handler, result);

        if (handler.activity instanceof BaseActivity) {
            ((BaseActivity) handler.activity).hideWaiting();
        }

    }
}
