package com.baidu.shucheng91.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DownloadData from a parcel, as DownloadData.readFromParcel reads it.
 */
class DownloadDataCreator implements Parcelable.Creator<DownloadData> {

    @Override
    public DownloadData createFromParcel(Parcel source) {
        // Parcel fields are read in the order they were written, so this must stay in step with
        // DownloadData's writing side.
        return new DownloadData(source);
    }

    @Override
    public DownloadData[] newArray(int size) {
        // The slots start null and are filled by the caller.
        return new DownloadData[size];
    }
}
