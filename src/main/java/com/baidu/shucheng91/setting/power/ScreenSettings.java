/*
 * Reads and writes the reading keep-screen-on option under "keep_screen_on" in the "setting"
 * preferences, with 1 as the default. It also maps timeout options to the system screen-off
 * timeout. shouldKeepScreenOn treats option 3 as always on, and KeepScreenOnController uses it to
 * set the window flag.
 */
package com.baidu.shucheng91.setting.power;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.baidu.shucheng91.ApplicationInit;

public final class ScreenSettings {

    public static int getDefaultKeepScreenOn() {
        return 1;
    }

    public static void resetKeepScreenOn() {
        setKeepScreenOn(getDefaultKeepScreenOn());
    }

    /**
     * 获取阅读屏幕常亮设置
     */
    public static int getKeepScreenOn() {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        return prefs.getInt("keep_screen_on", getDefaultKeepScreenOn());
    }

    /**
     * 设置阅读屏幕常亮
     */
    public static void setKeepScreenOn(int option) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("keep_screen_on", option);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Option 1 gives 300000 ms (5 minutes) and option 2 gives 900000 ms (15 minutes). Any other
     * option returns defaultTimeout unchanged.
     */
    public static int mapTimeoutOption(int option, int defaultTimeout) {
        int result = defaultTimeout;
        switch (option) {
            case 1:
                result = 5 * 60 * 1000;
                break;
            case 2:
                result = 15 * 60 * 1000;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * A null context skips the write entirely.
     */
    public static void applyScreenOffTimeout(Context ctx, int option, int defaultTimeout) {
        if (ctx != null)
            setScreenOffTimeout(ctx, mapTimeoutOption(option, defaultTimeout));
    }

    /**
     * 需要保持屏幕常亮.
     */
    public static boolean shouldKeepScreenOn(boolean isAudioBook) {
        // True when the stored option is 3, or whenever the caller passes true, whatever the
        // stored option is.
        return getKeepScreenOn() == 3 || isAudioBook;
    }

    /**
     * Settings.System.getInt without a default throws SettingNotFoundException when no timeout
     * value is stored.
     */
    public static int getScreenOffTimeout(Context ctx) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(ctx.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
    }

    /**
     * Writing system settings requires the app to hold the write-settings permission.
     */
    public static void setScreenOffTimeout(Context ctx, int time) {
        Settings.System.putInt(ctx.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
    }
}
