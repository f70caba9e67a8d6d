/*
 * Hook that RechargeClickListener calls when a share prompt should be shown.
 */
package com.baidu.shucheng91.purchase;

public interface ShareCallback {
    void onShareNeeded();
}
