/*
 * Purchase success listener with an empty body; it is passed to
 * DownloadTaskManager.dispatchMessage, so nothing follows a successful purchase.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.zone.purchase.PurchaseSuccessListener;

class EmptyPaymentCallback implements PurchaseSuccessListener {
    final DownloadHintHandler handler;

    EmptyPaymentCallback(DownloadHintHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPurchaseSuccess() {
    }
}
