/*
 * Describes one purchase as a Parcelable record of goods, price, channel, order and callback data,
 * so it can be carried in an Intent extra. Implementations provide getters and setters for these
 * fields. getCode() and getCodeLong() derive a product code from them.
 */
package com.baidu.shucheng91.payment;

import android.os.Parcelable;

public interface PaymentEntity extends Parcelable {

    public String getNotifyUrl();

    public int getPayWay();

    public String getGoodsName();

    public String getProductId();

    public String getGoodsDesc();

    public String getGoodsPrice();

    public String getPayChannel();

    public int getCount();

    public String getOrderNo();

    public int getRetryCount();

    public String getSubject();

    public String getRemark();

    public String getAttach();

    public String getCallbackInfo();

    public String getPayUrl();

    /**
     * Write-only in this contract: no getter returns the pay order id.
     */
    public void setPayOrderId(String payOrderId);

    public void setProductId(String productId);

    public void setPayWay(int payWay);

    public void setGoodsDesc(String description);

    public void setGoodsName(String goodsName);

    public void setGoodsPrice(String price);

    public void setPayChannel(String payChannel);

    public void setCount(int count);

    public void setNotifyUrl(String notifyUrl);

    public void setSubject(String subject);

    public void setRemark(String remark);

    public void setAttach(String attach);

    public void setCallbackInfo(String callbackInfo);

    /**
     * Also write-only: no getter returns the trade state.
     */
    public void setTradeState(int tradeState);

    String getCode();

    long getCodeLong();

}
