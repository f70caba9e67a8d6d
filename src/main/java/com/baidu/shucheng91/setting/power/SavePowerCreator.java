/*
 * Parcelable creator for SavePower. createFromParcel rebuilds an instance through the
 * package-private Parcel constructor, and newArray returns a SavePower array of the requested size
 * with every slot null.
 */
package com.baidu.shucheng91.setting.power;

import android.os.Parcel;
import android.os.Parcelable;

final class SavePowerCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return createSavePower(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavePowerArray(size);
    }

    public SavePower createSavePower(Parcel parcel) {
        return new SavePower(parcel);
    }

    public SavePower[] newSavePowerArray(int size) {
        return new SavePower[size];
    }

}
