/*
 * Resolves the status bar height and caches it in a static field shared with
 * StatusBarHeightHandler, backed by the StatusBarHeight entry of the "setting" preferences.
 * requestHeight answers from the cache or the preferences at once, and otherwise has the handler
 * measure after 100 ms. getHeight tries the preferences, then AppUtils.getStatusBarHeight, saving
 * a positive result, then the platform's internal status_bar_height dimension, then a
 * density-based estimate.
 */
package com.baidu.shucheng91.common;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

public class StatusBarHelper {
    /**
     * Zero or less means unknown, and every path treats values of 0 or below as not yet resolved.
     */
    static int cachedHeight = 0;

    public static int getCachedHeight() {
        return cachedHeight;
    }

    /**
     * The callback may fire synchronously inside this call when a height is cached or saved, or
     * later through the handler, so callers must cope with both.
     */
    public static void requestHeight(Activity activity, HeightCallback listener) {
        if (activity == null) {
            throw new NullPointerException("activity is null.");
        } else if (!AppUtils.isMainThread()) {
            throw new RuntimeException("the function runned a thread.");
        } else if (cachedHeight <= 0) {
            // A saved height fills the static cache here without measuring.
            cachedHeight = readSavedHeight(activity);
            if (cachedHeight <= 0) {
                new StatusBarHeightHandler(activity, listener).sendEmptyMessageDelayed(4100, 100);
            } else if (listener != null) {
                listener.onHeightReady(cachedHeight);
            }
        } else if (listener != null) {
            listener.onHeightReady(cachedHeight);
        }
    }

    public static int readSavedHeight(Activity activity) {
        return activity.getSharedPreferences("setting", 0).getInt("StatusBarHeight", 0);
    }

    public static int getHeight(Activity activity) {
        // Only the AppUtils result is cached and saved. The reflection and density fallbacks are
        // returned uncached, so a later call tries measuring again.
        if (cachedHeight <= 0 && activity != null) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("setting", 0);
            int savedHeight = sharedPreferences.getInt("StatusBarHeight", 0);
            if (savedHeight > 0) {
                cachedHeight = savedHeight;
            } else {
                cachedHeight = AppUtils.getStatusBarHeight(activity);
                if (cachedHeight <= 0) {
                    int systemHeight = readSystemHeight(activity);
                    if (systemHeight > 0) {
                        return systemHeight;
                    }
                    return estimateHeightByDensity(activity);
                } else {
                    // commit writes the preference synchronously before returning.
                    sharedPreferences.edit().putInt("StatusBarHeight", cachedHeight).commit();
                }
            }
        }
        return cachedHeight;
    }

    /**
     * Reads the framework's internal dimension id by reflection. Any failure is logged and yields
     * 0, which sends getHeight on to the density estimate.
     */
    private static int readSystemHeight(Activity activity) {
        int h = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            h = activity.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return h;
    }

    /**
     * Fixed heights per density: 120 dpi gives 19, 160 gives 25, 240 gives 38 and 320 gives 50.
     * Other densities are clamped and logged; for example, 480 dpi gives 50 and 213 dpi keeps the
     * default 25.
     */
    public static int estimateHeightByDensity(Activity activity) {
        int statusBarHeight = 25;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getMetrics(displayMetrics);
        switch (displayMetrics.densityDpi) {
            case 120:
                statusBarHeight = 19;
                break;
            case 160:
                break;
            case 240:
                statusBarHeight = 38;
                break;
            case 320:
                statusBarHeight = 50;
                break;
            default:
                if (displayMetrics.densityDpi < 120) {
                    statusBarHeight = 19;
                } else if (displayMetrics.densityDpi > 320) {
                    statusBarHeight = 50;
                }
                Logger.e("displayMetrics.densityDpi: " + displayMetrics.densityDpi + " statusBarHeight: " + statusBarHeight);
                break;
        }
        return statusBarHeight;
    }
}
