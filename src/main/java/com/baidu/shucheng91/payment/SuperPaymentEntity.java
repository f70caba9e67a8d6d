/*
 * Derives a product code. It is productId when that is not empty; otherwise it is the second
 * underscore-separated part of goodsName, so goodsName "book_1024_vip" gives "1024". A goodsName
 * with no underscore gives null.
 */
package com.baidu.shucheng91.payment;

import android.text.TextUtils;

import com.baidu.shucheng91.util.AppUtils;

public abstract class SuperPaymentEntity implements PaymentEntity {

    @Override
    public String getCode() {
        String code = null;
        if(TextUtils.isEmpty(getProductId())) {
            if(!TextUtils.isEmpty(getGoodsName())) {
                String[] array = getGoodsName().split("_");
                if(array != null && array.length > 1) {
                    code = array[1];
                }
            }
        } else {
            code = getProductId();
        }
        return code;
    }

    @Override
    public long getCodeLong() {
        String code = getCode();
        // The code and a fallback of -1 are passed to AppUtils.getLongConfig.
        return AppUtils.getLongConfig(code, -1L);
    }

}
