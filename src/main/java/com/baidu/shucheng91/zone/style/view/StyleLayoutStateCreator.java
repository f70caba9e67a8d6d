/*
 * Parcelable.Creator for StyleLayout.SavedState: the raw interface methods delegate to typed
 * helpers that build a state from a Parcel or an empty array of the requested size.
 */
package com.baidu.shucheng91.zone.style.view;

import android.os.Parcel;
import android.os.Parcelable;

final class StyleLayoutStateCreator implements Parcelable.Creator {
    StyleLayoutStateCreator() {
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        return readState(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        return createStateArray(i);
    }

    public StyleLayout.SavedState readState(Parcel parcel) {
        return new StyleLayout.SavedState(parcel);
    }

    public StyleLayout.SavedState[] createStateArray(int i) {
        return new StyleLayout.SavedState[i];
    }
}
