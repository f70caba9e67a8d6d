/*
 * Parcelable creator for PayItem: the untyped newArray and createFromParcel forward to typed
 * helpers that build a PayItem from a Parcel or size a PayItem array.
 */
package com.baidu.shucheng91.common;

import android.os.Parcel;
import android.os.Parcelable;

final class PayItemCreator implements Parcelable.Creator {

    PayItemCreator() {
    }

    public PayItem fromParcel(Parcel in) {
        return new PayItem(in);
    }

    public PayItem[] newPayItemArray(int size) {
        return new PayItem[size];
    }

    @Override
    public Object[] newArray(int size) {
        return newPayItemArray(size);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return fromParcel(in);
    }

}
