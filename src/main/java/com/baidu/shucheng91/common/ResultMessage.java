/*
 * Parcelable carrier for status, message and payment fields handed between activities, plus
 * free-form string extras and item lists. writeToParcel and readFromParcel walk the fields in one
 * fixed order, so the receiving side rebuilds each value only while both keep that order. Success
 * is read from a string state, and the default URL travels inside extras rather than in its own
 * field.
 */
package com.baidu.shucheng91.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * activity之间互相传递数据，用于存储数据
 *
 */
public class ResultMessage implements Parcelable {
    private int status;                                 // 标识
    private String message;
    private String title;
    private String payId;
    private String orderId;                             // 订单id
    private int resultCode;
    private String tradeNo;                             // 交易id
    /**
     * Also holds the default URL under the __default_url key, so it is parceled along with the
     * other extras.
     */
    private HashMap<String, String> extras = new HashMap<String, String>();     // 其他数据，只需加key，value即可
    private int count = 0;
    private List<String> items = new ArrayList<String>();
    private String currency;
    private String description;
    private String remark;
    private ArrayList<PayItem> payItems = new ArrayList<PayItem>();
    private String payType;
    /**
     * Starts as "0", so isSuccess is false until setState stores "1".
     */
    private String state = String.valueOf(0);

    /**
     * Null or empty varargs leave items empty; otherwise each given string is appended in order.
     */
    public ResultMessage(int status, String message, String title, String... items) {
        this.status = status;
        this.message = message;
        this.title = title;

        if (items != null && items.length > 0) {
            this.items.addAll(Arrays.asList(items));
        }
    }

    public ResultMessage(int status) {
        this.status = status;
    }

    /**
     * Android's Parcelable contract needs this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ResultMessage> CREATOR = new ResultMessageCreator();

    public ResultMessage(Parcel parcel) {
        readFromParcel(parcel);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDefaultUrl() {
        return extras.get("__default_url");
    }

    public void setDefaultUrl(String url) {
        extras.put("__default_url", url);
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * Returns the map itself, so changes made through it show up in this message.
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPayId() {
        return payId;
    }

    public List<String> getItems() {
        return items;
    }

    public void addItem(String item) {
        items.add(item);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public ArrayList<PayItem> getPayItems() {
        return payItems;
    }

    public void setPayItems(ArrayList<PayItem> items) {
        this.payItems = items;
    }

    /**
     * True only for the exact string "1"; null, empty, "0" or any other value give false.
     */
    public boolean isSuccess() {
        if (!TextUtils.isEmpty(state)) {
            return state.equals(String.valueOf(1));
        } else {
            return false;
        }
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Must read in the order writeToParcel writes: status, message, title, orderId, resultCode,
     * tradeNo, extras, count, payId, items, payType, description, remark, currency, payItems,
     * state; one shifted step misreads every later field.
     */
    public void readFromParcel(Parcel parcel) {
        status = parcel.readInt();
        message = parcel.readString();
        title = parcel.readString();
        orderId = parcel.readString();
        resultCode = parcel.readInt();
        tradeNo = parcel.readString();
        // Adds the parcel's entries into the existing extras map, using this class's loader.
        parcel.readMap(extras, getClass().getClassLoader());
        count = parcel.readInt();
        payId = parcel.readString();
        parcel.readStringList(items);

        payType = parcel.readString();
        description = parcel.readString();
        remark = parcel.readString();
        currency = parcel.readString();
        // Replaces payItems with a new list loaded with this class's loader so PayItem entries can
        // be rebuilt.
        payItems = parcel.readArrayList(getClass().getClassLoader());
        state = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be written here and read at the same position in readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(status);
        parcel.writeString(message);
        parcel.writeString(title);
        parcel.writeString(orderId);
        parcel.writeInt(resultCode);
        parcel.writeString(tradeNo);
        parcel.writeMap(extras);
        parcel.writeInt(count);
        parcel.writeString(payId);
        parcel.writeStringList(items);
        parcel.writeString(payType);
        parcel.writeString(description);
        parcel.writeString(remark);
        parcel.writeString(currency);
        parcel.writeList(payItems);
        parcel.writeString(state);
    }

}
