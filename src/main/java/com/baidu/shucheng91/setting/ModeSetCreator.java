/*
 * Parcelable creator for ModeSet: the untyped interface methods delegate to typed helpers that
 * rebuild a ModeSet from the parcel or allocate an empty array of the asked size.
 */
package com.baidu.shucheng91.setting;

import android.os.Parcel;
import android.os.Parcelable;

final class ModeSetCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createModeSet(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newModeSetArray(size);
    }

    public ModeSet createModeSet(Parcel source) {
        return new ModeSet(source);
    }

    public ModeSet[] newModeSetArray(int size) {
        return new ModeSet[size];
    }
}
