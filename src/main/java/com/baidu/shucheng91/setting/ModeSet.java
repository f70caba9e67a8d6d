/*
 * Holds the reading-mode options: mode index, screen brightness, Wi-Fi on or off, and GPS and
 * network location use. It is Parcelable: writeToParcel packs the fields into a Bundle under
 * string keys, and the Parcel constructor reads the same keys back. mode is not written, so a copy
 * rebuilt from a parcel has mode 0.
 */
package com.baidu.shucheng91.setting;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 阅读模式相关设置
 *
 */
public class ModeSet implements Parcelable{

    /**
     * 模式索引
     */
    int mode;
    /**
     * 屏幕亮度
     */
    int screenLight = 0;
    /**
     * 是否打开 wifi
     */
    boolean wifiEnabled = true;
    /**
     * 是否用GPS定位
     */
    boolean locByGps = false;

    /**
     * 是否用网络定位
     */
    boolean locByNet = false;

    public int getScreenLight() {
        return screenLight;
    }
    public void setScreenLight(int screenLight) {
        this.screenLight = screenLight;
    }

    /**
     * 设置索引
     */
    public void setMode(int m) {
        this.mode = m;
    }

    /**
     * 是否打开 wifi
     */
    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    /**
     * @param wifiEnabled the wifiEnabled to set
     */
    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    /**
     * 是否使用GPS定位
     */
    public boolean isLocByGps() {
        return locByGps;
    }

    public boolean isLocByNet() {
        return locByNet;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }


    /**
     * 序列化
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wrapping the values in a Bundle means these keys must match the ones read in the Parcel
        // constructor exactly, or the values come back as defaults.
        Bundle bundle = new Bundle();
        bundle.putInt("screenLight", screenLight);
        bundle.putBoolean("isWIFI", wifiEnabled);
        bundle.putBoolean("isLocByGPS", locByGps);
        bundle.putBoolean("isLocByNet", locByNet);

        dest.writeBundle(bundle);
    }

    /**
     * 反序列化时使用
     */
    public static final Parcelable.Creator<ModeSet> CREATOR = new ModeSetCreator();

    /**
     * 反序列化时使用
     */
    public ModeSet(Parcel parcel) {
        // A missing key gives 0 or false here. That includes isWIFI, even though a new instance
        // defaults to Wi-Fi on.
        Bundle bundle = parcel.readBundle();
        this.screenLight = bundle.getInt("screenLight");
        this.wifiEnabled = bundle.getBoolean("isWIFI");
        this.locByGps = bundle.getBoolean("isLocByGPS");
        this.locByNet = bundle.getBoolean("isLocByNet");
    }

    /**
     * Keeps the field defaults: brightness 0, Wi-Fi on, both location flags off.
     */
    public ModeSet(){}
}
