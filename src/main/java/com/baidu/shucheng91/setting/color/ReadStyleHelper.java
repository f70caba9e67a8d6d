package com.baidu.shucheng91.setting.color;

import com.baidu.shucheng91.setting.ReadSettings;

/**
 * The colours of the current reading style, and the marks a colour screen leaves for the reader.
 */
public final class ReadStyleHelper {

    /**
     * The refresh a colour screen asks of the reader (2 after a colour change); the reader redraws
     * when setSettingChanged marks the settings changed.
     */
    private static int refreshMode;

    private ReadStyleHelper() {
    }

    public static int getCurrentTextColor() {
        return ReadSettings.getInstance().getTextColor();
    }

    public static int getCurrentBackgroundColor() {
        return ReadSettings.getInstance().getBackgroundColor();
    }

    /** Makes the named colour scheme the current mode's scheme. */
    public static void setColorScheme(String schemeId) {
        ReadSettings.getInstance().setThemeName(schemeId);
    }

    public static void setSettingChanged(boolean changed) {
        ReadSettings.getInstance().setSettingsChanged(changed);
    }

    public static void setRefreshMode(int mode) {
        refreshMode = mode;
    }
}
