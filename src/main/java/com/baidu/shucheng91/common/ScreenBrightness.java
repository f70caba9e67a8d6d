package com.baidu.shucheng91.common;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.shucheng91.setting.ReadSettings;

/**
 * Brightness of the reader's window, in the 0-255 scale of the system setting. A value below 0
 * hands the brightness back to the system.
 */
public class ScreenBrightness {
    /** Lowest brightness the compensated scale reaches, so that the page stays readable. */
    private static final int MIN_BRIGHTNESS = 20;

    public static void setWindowBrightness(Activity activity, int brightness) {
        // Values above 255 are capped; below 0 gives BRIGHTNESS_OVERRIDE_NONE, which lets the
        // system setting rule.
        apply(activity, brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.min(brightness, 255) / 255f);
    }

    /** Maps 0-255 onto MIN_BRIGHTNESS-255, so that 0 is dim but never dark. */
    public static void setWindowBrightnessCompensated(Activity activity, int brightness) {
        if (brightness < 0) {
            setWindowBrightness(activity, brightness);
            return;
        }
        int value = Math.min(brightness, 255);
        // Multiplied before dividing so the integer math keeps its range: 0 gives 20, 128 gives
        // 137, 255 gives 255.
        setWindowBrightness(activity, MIN_BRIGHTNESS + value * (255 - MIN_BRIGHTNESS) / 255);
    }

    /** Follows the system brightness, or applies the brightness saved in the reader settings. */
    public static void applyBrightnessMode(Activity activity, boolean useSystem) {
        if (useSystem) {
            setWindowBrightness(activity, -1);
        } else {
            setWindowBrightnessCompensated(activity, ReadSettings.getInstance().getBrightness());
        }
    }

    private static void apply(Activity activity, float value) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The new value takes effect only once the params are set back on the window.
        params.screenBrightness = value;
        window.setAttributes(params);
    }
}
