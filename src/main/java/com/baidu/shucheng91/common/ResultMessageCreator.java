/*
 * Parcelable creator for ResultMessage: the untyped newArray and createFromParcel forward to typed
 * helpers that build a ResultMessage from a Parcel or size a ResultMessage array.
 */
package com.baidu.shucheng91.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultMessageCreator implements Parcelable.Creator {

    ResultMessageCreator() {
    }

    public ResultMessage fromParcel(Parcel in) {
        return new ResultMessage(in);
    }

    public ResultMessage[] newResultMessageArray(int size) {
        return new ResultMessage[size];
    }

    @Override
    public Object[] newArray(int size) {
        return newResultMessageArray(size);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return fromParcel(in);
    }

}
