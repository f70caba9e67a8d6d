/*
 * Callback run by RechargeClickListener when its dialog button is clicked.
 */
package com.baidu.shucheng91.zone.purchase;

public interface PurchaseSuccessListener {
    void onPurchaseSuccess();
}
