/*
 * Holds the reading power-saving settings as a lazily created singleton. These are day and night
 * hour ranges with their brightness, custom and manual brightness, and three switches, all loaded
 * from and saved to the "myPowerSetParams" preferences. A mode (0 day, 1 night, 2 normal, 3
 * custom) is chosen from the current hour and applied as an activity's window brightness, with
 * normal mode using the system brightness captured in a shared ModeSet. A static SavePowerHandler
 * applies brightness messages 1120 and 1130, and two methods drop queued 1120 messages before
 * applying brightness directly.
 */
package com.baidu.shucheng91.setting.power;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ScreenBrightness;
import com.baidu.shucheng91.setting.ModeSet;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Date;

/**
 * 节能 设置
 *
 */
public class SavePower implements Parcelable {
    public static int MODE_DAY = 0;
    public static int MODE_NIGHT = 1;
    /** Posted to an activity's handler when the mode service reports a change of mode. */
    public static final int MSG_MODE_CHANGED = 1140;
    private static ModeSet modeSet;
    /**
     * Preference keys by index: indexes 0 to 7 hold the int settings and 10 to 12 the booleans.
     */
    private static String[] PREF_KEYS = {
            "p0", "p1", "p2", "p3", "p4", "p5", "p6", "p7",
            "p8", "p9", "p10", "p11", "p12"};
    private static Object lock = new Object();
    private static Handler handler = new SavePowerHandler();
    /**
     * restoreSettings sets this to null, so the next getInstance builds a fresh object from the
     * saved preferences.
     */
    static volatile SavePower instance = null;
    public static final Parcelable.Creator CREATOR = new SavePowerCreator();
    private int dayStartHour = 8;
    private int dayEndHour = 18;
    private int dayScreenLight = 63;
    private int nightStartHour = 18;
    private int nightEndHour = 8;
    private int nightScreenLight = 96;
    private int customScreenLight = 56;
    private int manualScreenLight = 56;

    private boolean wifiControlEnabled = true;
    private boolean lightAutoEnabled = false;
    private boolean screenOnEnabled = false;

    private int pendingMode = 0;

    // 0: 白天, 1: 夜间, 2: 普通, 3: 自定义
    private int currentMode = 2;
    /**
     * Mode last pushed to a window by applyCurrentMode. It starts as normal, so nothing is applied
     * until a non-normal mode appears.
     */
    private int appliedMode = 2;

    private SavePower() {
        init();
    }

    /**
     * Rebuilds only the four hours and the day and night brightness. The other fields keep their
     * declared defaults, and preferences are not read.
     */
    SavePower(Parcel parcel) {
        Bundle bundle = parcel.readBundle();
        dayStartHour = bundle.getInt("dayStartHour");
        dayEndHour = bundle.getInt("dayEndHour");
        nightStartHour = bundle.getInt("nightStartHour");
        nightEndHour = bundle.getInt("nightEndHour");
        dayScreenLight = bundle.getInt("dayScreenLight");
        nightScreenLight = bundle.getInt("nightScreenLight");
    }

    public static SavePower getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SavePower();
            }
        }
        return instance;
    }

    public void init() {
        Logger.info("init");
        loadPrefs();
    }

    /**
     * 恢复上一次系统设置
     */
    public void restoreSettings(Activity acty, boolean light, boolean wifi) {
        if (light) {
            Logger.debug("$$  restoreSystemLightValue:" + getModeSet().getScreenLight());
            applyBrightness(acty, getModeSet().getScreenLight());
        }

        applyWifiEnabled(ApplicationInit.appContext, getModeSet().isWifiEnabled());
        onScreenStateChanged(getModeSet().isLocByGps());
        onWifiStateChanged(getModeSet().isLocByNet());
        instance = null;
    }

    private void loadPrefs() {
        SharedPreferences pref = ApplicationInit.appContext
                .getSharedPreferences("myPowerSetParams", Context.MODE_PRIVATE);
        dayStartHour = pref.getInt(PREF_KEYS[0], 8);
        dayEndHour = pref.getInt(PREF_KEYS[1], 18);

        dayScreenLight = pref.getInt(PREF_KEYS[2], 63);
        nightStartHour = pref.getInt(PREF_KEYS[3], 18);
        nightEndHour = pref.getInt(PREF_KEYS[4], 8);
        nightScreenLight = pref.getInt(PREF_KEYS[5], 96);
        customScreenLight = pref.getInt(PREF_KEYS[6], 56);
        manualScreenLight = pref.getInt(PREF_KEYS[7], 56);

        // The booleans use slots 10 to 12, matching savePrefs.
        wifiControlEnabled = pref.getBoolean(PREF_KEYS[10], true);
        lightAutoEnabled = pref.getBoolean(PREF_KEYS[11], false);
        screenOnEnabled = pref.getBoolean(PREF_KEYS[12], false);
    }

    public void savePrefs() {
        Context ctx = ApplicationInit.appContext;
        SharedPreferences pref = ctx
                .getSharedPreferences("myPowerSetParams", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(PREF_KEYS[0], dayStartHour);
        editor.putInt(PREF_KEYS[1], dayEndHour);
        editor.putInt(PREF_KEYS[2], dayScreenLight);
        editor.putInt(PREF_KEYS[3], nightStartHour);
        editor.putInt(PREF_KEYS[4], nightEndHour);
        editor.putInt(PREF_KEYS[5], nightScreenLight);
        editor.putInt(PREF_KEYS[6], customScreenLight);
        editor.putInt(PREF_KEYS[7], manualScreenLight);

        editor.putBoolean(PREF_KEYS[10], wifiControlEnabled);
        editor.putBoolean(PREF_KEYS[11], lightAutoEnabled);
        editor.putBoolean(PREF_KEYS[12], screenOnEnabled);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public int getDayScreenLight() {
        return dayScreenLight;
    }

    public void setDayScreenLight(int dayScreenLight) {
        this.dayScreenLight = dayScreenLight;
    }

    public int getNightScreenLight() {
        return nightScreenLight;
    }

    public void setNightScreenLight(int nightScreenLight) {
        this.nightScreenLight = nightScreenLight;
    }

    public int getCustomScreenLight() {
        return customScreenLight;
    }

    public void setCustomScreenLight(int customScreenLight) {
        this.customScreenLight = customScreenLight;
    }

    /**
     * Remembers the level as the manual brightness and applies it through the compensated window
     * setter.
     */
    public void applyManualScreenLight(Activity acty, int light) {
        manualScreenLight = light;
        applyBrightness(acty, light);
    }

    public int getManualScreenLight() {
        return manualScreenLight;
    }

    public boolean isWifiControlEnabled() {
        return wifiControlEnabled;
    }

    public boolean setWifiControlEnabled(Context ctx, boolean wifiControlEnabled) {
        this.wifiControlEnabled = wifiControlEnabled;
        return applyWifiEnabled(ctx, this.wifiControlEnabled);
    }

    /**
     * Returns the system brightness setting, or -1 when reading it throws.
     */
    public static int getSystemScreenBrightness(Context context) {
        int curLight = -1;
        try {
            curLight = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            Logger.e(e);
        }
        return curLight;
    }

    public static void setBrightness(Activity acty, int brightness) {
        ScreenBrightness.setWindowBrightness(acty, brightness);
    }

    public static void applyBrightness(Activity acty, int brightness) {
        ScreenBrightness.setWindowBrightnessCompensated(acty, brightness);
    }

    /**
     * Drops queued 1120 messages on the shared handler first, so a level still in the queue cannot
     * overwrite the one applied here.
     */
    public static void applyBrightnessAndCancel(Activity acty, int brightness) {
        if (handler != null && handler.hasMessages(1120))
            handler.removeMessages(1120);
        applyBrightness(acty, brightness);
    }

    public static boolean isWifiEnabled2(Context ctx) {
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    /**
     * Can only turn Wi-Fi off. A true request returns true without touching the radio. A false
     * request disables Wi-Fi only if it is on and returns the manager's result.
     */
    public boolean applyWifiEnabled(Context ctx, boolean enabled) {
        Logger.info("wifi" + enabled);
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        if (enabled == true) {
            return true;
        } else {
            if (wm.isWifiEnabled())
                return wm.setWifiEnabled(enabled);
            else
                return true;
        }
    }

    /**
     * GPS 状态
     */
    public void onScreenStateChanged(boolean mode) {
    }

    /**
     * 网络 状态
     */
    public void onWifiStateChanged(boolean mode) {
    }

    /**
     * Start is inclusive and end exclusive; when end is not after start, the range wraps past
     * midnight. Example: 18 to 8 with hour 23 gives 23 >= 18, so true, while hour 12 gives false.
     * Equal start and end take the wrap branch and match every hour.
     */
    private boolean isHourInRange(int startHour, int endHour, int curHour) {
        boolean ret = false;
        if (endHour > startHour) {
            if (curHour >= startHour && curHour < endHour)
                ret = true;
        } else {
            if (curHour >= startHour || curHour < endHour)
                ret = true;
        }
        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        bundle.putInt("dayStartHour", dayStartHour);
        bundle.putInt("dayEndHour", dayEndHour);
        bundle.putInt("nightStartHour", nightStartHour);
        bundle.putInt("nightEndHour", nightEndHour);
        bundle.putInt("dayScreenLight", dayScreenLight);
        bundle.putInt("nightScreenLight", nightScreenLight);
        dest.writeBundle(bundle);
    }

    public void enableCustomMode() {
        currentMode = 3;
    }

    /**
     * Turns custom mode 3 into day, night or normal by the current hour, and leaves every other
     * mode as it is.
     */
    public void resolveTimeMode() {
        if (currentMode == 3) {
            // Local hour 0 to 23 in the default time zone.
            int curHour = new Date(System.currentTimeMillis()).getHours();
            if (isHourInRange(dayStartHour, dayEndHour, curHour))
                currentMode = 0;
            else if (isHourInRange(nightStartHour, nightEndHour, curHour))
                currentMode = 1;
            else
                currentMode = 2;
        }
    }

    /**
     * Re-derives day, night or normal from the clock unless custom mode is set. With the defaults
     * (day 8 to 18, night 18 to 8), hour 9 gives 0 and hour 20 gives 1. Normal results only when
     * neither range matches, for example day 8 to 12 and night 20 to 6 at hour 15.
     */
    public void refreshTimeMode() {
        if (currentMode != 3) {
            int curHour = new Date(System.currentTimeMillis()).getHours();
            if (isHourInRange(dayStartHour, dayEndHour, curHour))
                currentMode = 0;
            else if (isHourInRange(nightStartHour, nightEndHour, curHour))
                currentMode = 1;
            else
                currentMode = 2;
        }
    }

    /**
     * Captures the system brightness and Wi-Fi state the first time it is asked, using
     * double-checked locking on the class. restoreSettings later puts these values back.
     */
    public static ModeSet getModeSet() {
        if (modeSet == null) {
            synchronized (SavePower.class) {
                if (modeSet == null) {
                    modeSet = new ModeSet();
                    modeSet.setScreenLight(getSystemScreenBrightness(ApplicationInit.appContext));
                    modeSet.setWifiEnabled(isWifiEnabled2(ApplicationInit.appContext));
                }
            }
        }
        return modeSet;
    }

    public static void setModeSet(ModeSet modeSet) {
        SavePower.modeSet = modeSet;
    }

    /**
     * 根据当前SavePower中设置的节能模式以及普通模式时间生效规则来适配阅读页显示亮度.
     */
    public void applyCurrentMode(Activity acty) {
        // Day, night and custom modes are applied on every call, since each activity window needs
        // its own brightness; normal mode is applied only when it replaces another mode.
        if (currentMode != 2 || appliedMode != 2) {
            // Normal mode applies the system brightness captured in ModeSet. Each case also stores
            // the level as the manual brightness.
            switch (currentMode) {
                case 0:
                    applyManualScreenLight(acty, dayScreenLight);
                    break;
                case 1:
                    applyManualScreenLight(acty, nightScreenLight);
                    break;
                case 2:
                    applyManualScreenLight(acty, getModeSet().getScreenLight());
                    break;
                case 3:
                    applyManualScreenLight(acty, customScreenLight);
                    break;
            }
            // Example: day was applied (appliedMode 0) and the mode becomes normal. The condition
            // holds once, the system brightness is restored and appliedMode becomes 2, so later
            // calls in normal mode do nothing.
            appliedMode = currentMode;
        }
    }

    /**
     * Cancels queued 1120 messages and then applies the singleton's current mode to the activity.
     */
    public static void refreshBrightness(Activity acty) {
        if (handler != null) {
            if (handler.hasMessages(1120))
                handler.removeMessages(1120);
            getInstance().applyCurrentMode(acty);
        }
    }

    /**
     * The mode is refreshed from the clock before it is returned, so only custom mode 3 survives
     * unchanged.
     */
    public int getCurrentMode() {
        refreshTimeMode();
        return currentMode;
    }
}
