/*
 * Rebuilds StyleLayout.HistoryState objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel hands the parcel to the HistoryState(Parcel) constructor, and newArray returns
 * a typed HistoryState array of the requested size, each through a public helper.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryStateCreator implements Parcelable.Creator {
    HistoryStateCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readHistoryState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newHistoryStateArray(size);
    }

    public StyleLayout.HistoryState readHistoryState(Parcel parcel) {
        return new StyleLayout.HistoryState(parcel);
    }

    public StyleLayout.HistoryState[] newHistoryStateArray(int size) {
        return new StyleLayout.HistoryState[size];
    }
}
