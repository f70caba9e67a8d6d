/*
 * Keeps an activity window's FLAG_KEEP_SCREEN_ON in line with two inputs: the stored
 * keep-screen-on option read through ScreenSettings and a runtime keepOn flag. The flag is set
 * when the option is 3 or keepOn is true, and it is recomputed whenever either input changes.
 */
package com.baidu.shucheng91.setting.power;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class KeepScreenOnController {
    private Activity activity;
    private int savedSetting;
    private AtomicBoolean keepOn;

    public KeepScreenOnController(Activity acty) {
        activity = acty;
        init();
    }

    private void init() {
        savedSetting = ScreenSettings.getKeepScreenOn();
        keepOn = new AtomicBoolean(false);
        applyWindowFlag();
    }

    public void setKeepOn(boolean show) {
        if (null == keepOn)
            return;
        // compareAndSet succeeds only when the value actually flips, so repeated calls with the
        // same value leave the window alone.
        if (keepOn.compareAndSet(!show, show)) {
            applyWindowFlag();
        }
    }

    public void onSettingChanged() {
        // The stored option is cached, and the window is touched only when the option differs from
        // the last value seen.
        if (savedSetting != ScreenSettings.getKeepScreenOn()) {
            savedSetting = ScreenSettings.getKeepScreenOn();
            applyWindowFlag();
        }
    }

    /**
     * Synchronized so that concurrent callers add or clear the flag one at a time.
     */
    private synchronized void applyWindowFlag() {
        if (activity != null) {
            boolean keep = ScreenSettings.shouldKeepScreenOn(keepOn != null && keepOn.get());
            if (keep) {
                Window wnd = activity.getWindow();
                if (null != wnd)
                    wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                Window wnd = activity.getWindow();
                if (null != wnd)
                    wnd.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
