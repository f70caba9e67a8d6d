/*
 * Holds the payment fields as plain values and converts them to and from a Parcel. writeToParcel
 * and readFromParcel use the same fixed order of sixteen fields, so an entity rebuilt with the
 * Parcel constructor matches the one written, except for tradeState. getCode() and getCodeLong()
 * come from SuperPaymentEntity and read productId and goodsName through the getters here.
 */
package com.baidu.shucheng91.payment;

import android.os.Parcel;
import android.os.Parcelable;

public final  class SimplePaymentEntity extends SuperPaymentEntity {

    private String productId;
    /**
     * orderNo, retryCount and payUrl have getters but no setters, so they get values only from a
     * Parcel.
     */
    private String orderNo;
    /**
     * Set through setPayOrderId and parcelled, but no getter returns it.
     */
    private String payOrderId;
    private String goodsName;
    private String goodsDesc;
    private String goodsPrice;
    private String payChannel;
    private String notifyUrl;
    /**
     * Starts at 0, and PurchaseHintActivity also forces 0 on the entities it receives.
     */
    private int payWay = 0;
    private int count;
    private int retryCount;
    private String subject;
    private String remark;
    private String attach;
    private String callbackInfo;
    private String payUrl;

    /**
     * Defaults to -1 and is not written to the Parcel, so an entity read back from a Parcel always
     * has -1.
     */
    private int tradeState = -1;

    public SimplePaymentEntity() {
        super();
    }

    /**
     * Field initializers run before readFromParcel, so tradeState keeps -1, while payWay's default
     * is replaced by the value read from the Parcel.
     */
    public SimplePaymentEntity(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String getNotifyUrl() {
        return notifyUrl;
    }

    @Override
    public int getPayWay() {
        return payWay;
    }

    @Override
    public String getGoodsName() {
        return goodsName;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public String getGoodsDesc() {
        return goodsDesc;
    }

    @Override
    public String getGoodsPrice() {
        return goodsPrice;
    }

    @Override
    public String getPayChannel() {
        return payChannel;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public String getAttach() {
        return attach;
    }

    @Override
    public String getCallbackInfo() {
        return callbackInfo;
    }

    @Override
    public String getPayUrl() {
        return payUrl;
    }

    @Override
    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;

    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    @Override
    public void setGoodsDesc(String description) {
        goodsDesc = description;
    }

    @Override
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    @Override
    public void setGoodsPrice(String price) {
        goodsPrice = price;

    }

    @Override
    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    @Override
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public void setAttach(String attach) {
        this.attach = attach;
    }

    @Override
    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    /**
     * Android looks up this static field by name when it recreates the entity from a Parcel.
     */
    public static final Parcelable.Creator<SimplePaymentEntity> CREATOR = new SimplePaymentEntityCreator();

    /**
     * Reads in exactly the order writeToParcel writes: eight strings, three ints, then five
     * strings. Adding or moving a field means changing both methods together, or later values are
     * read into the wrong fields.
     */
    public void readFromParcel(Parcel in) {
        productId = in.readString();
        orderNo = in.readString();
        payOrderId = in.readString();
        goodsName = in.readString();
        goodsDesc = in.readString();
        goodsPrice = in.readString();
        payChannel = in.readString();
        notifyUrl = in.readString();
        payWay = in.readInt();
        count = in.readInt();
        retryCount = in.readInt();
        subject = in.readString();
        remark = in.readString();
        attach = in.readString();
        callbackInfo = in.readString();
        payUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString gives it back as null, so unset fields survive
        // the round trip.
        dest.writeString(productId);
        dest.writeString(orderNo);
        dest.writeString(payOrderId);
        dest.writeString(goodsName);
        dest.writeString(goodsDesc);
        dest.writeString(goodsPrice);
        dest.writeString(payChannel);
        dest.writeString(notifyUrl);
        dest.writeInt(payWay);
        dest.writeInt(count);
        dest.writeInt(retryCount);
        dest.writeString(subject);
        dest.writeString(remark);
        dest.writeString(attach);
        dest.writeString(callbackInfo);
        dest.writeString(payUrl);
    }

    @Override
    public void setTradeState(int tradeState) {
        this.tradeState = tradeState;
    }

}
