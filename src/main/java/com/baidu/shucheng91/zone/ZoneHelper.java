/*
 * Static helpers: a default resource type of 5, and a check that is true when the price is below 1
 * and the purchase hint flag is off.
 */
package com.baidu.shucheng91.zone;

import com.baidu.shucheng91.util.AppUtils;

public class ZoneHelper {
    public static int defaultResType() {
        return 5;
    }

    public static boolean needsPurchase(int price) {
        return price < 1 && !AppUtils.getPurchaseHintFlag();
    }
}
