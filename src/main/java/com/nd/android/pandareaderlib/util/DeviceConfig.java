package com.nd.android.pandareaderlib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.shucheng91.ApplicationInit;

/**
 * The screen the reader lays pages out for, as it is now (the size is read again on each call, so
 * a turned screen is seen at once).
 */
public class DeviceConfig {
    /** Screens whose shorter side has fewer pixels than this count as small. */
    private static final int SMALL_SCREEN_PIXELS = 480;
    private static DeviceConfig instance;

    private int screenWidth;
    private int screenHeight;

    private DeviceConfig() {
        update();
    }

    /**
     * Synchronized so that threads calling it at once share one instance.
     */
    public static synchronized DeviceConfig getInstance() {
        if (instance == null) {
            instance = new DeviceConfig();
        }
        return instance;
    }

    public void update() {
        // Before the app context is set, the system resources give the display metrics.
        Resources res = ApplicationInit.appContext != null
                ? ApplicationInit.appContext.getResources() : Resources.getSystem();
        DisplayMetrics dm = res.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public int getScreenHeight() {
        update();
        return screenHeight;
    }

    public boolean isSmallScreen() {
        update();
        // The shorter side is compared, so turning the screen does not change the answer.
        return Math.min(screenWidth, screenHeight) < SMALL_SCREEN_PIXELS;
    }

    /** Called once the page bitmaps were recycled, so that their memory is reclaimed. */
    public void clearBitmapCache() {
        // System.gc is only a request; the memory may be reclaimed later.
        System.gc();
    }
}
