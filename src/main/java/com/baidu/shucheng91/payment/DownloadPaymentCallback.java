/*
 * Bridges the purchase task's callbacks back into PaymentHandler. Progress is packed into a
 * DownloadData and posted as message 6800, and the final result goes through the handler's result
 * dispatch.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;

class DownloadPaymentCallback implements PaymentListener {
    final PaymentHandler handler;

    DownloadPaymentCallback(PaymentHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onProgress(String title, String contentId, int percents) {
        DownloadData data = new DownloadData();

        // The title is left unset only when count is 4 and pay way is 12 at the same time.
        if (handler.paymentEntity.getCount() != 4 || handler.paymentEntity.getPayWay() != 12) {
            data.setTitle(title);
        }

        // The DownloadData fields carry other values here: the order number goes in the url, the
        // content id in the cookie and the percentage in the retry count.
        data.setUrl(handler.paymentEntity.getOrderNo());
        data.setCookie(contentId);
        data.setRetryCount(percents);

        handler.sendMessage(handler.obtainMessage(6800, data));
    }

    @Override
    public void onResult(ResultMessage result) {
        PaymentHandler.relayResult(handler, result);
    }
}
