/*
 * Parcelable.Creator for SimplePaymentEntity. Its untyped interface methods delegate to typed
 * helpers that rebuild an entity from a Parcel or allocate an array of n null slots.
 */
package com.baidu.shucheng91.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class SimplePaymentEntityCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int n) {
        return this.createArray(n);
    }

    public SimplePaymentEntity fromParcel(Parcel parcel) {
        return new SimplePaymentEntity(parcel);
    }

    public SimplePaymentEntity[] createArray(int n) {
        return new SimplePaymentEntity[n];
    }
}
