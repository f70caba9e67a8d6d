package com.baidu.shucheng91.util;

import android.content.Context;
import android.view.Window;

import com.nd.android.pandareaderlib.util.Logger;

/**
 * Makes a bare window of the platform's own kind, for menus that manage their window themselves.
 */
public class WindowFactory {
    /**
     * Tried in order; the first class that loads and takes a Context wins.
     */
    private static final String[] WINDOW_CLASSES = {
            "com.android.internal.policy.PhoneWindow",
            "com.android.internal.policy.impl.PhoneWindow"
    };

    /** Returns null when the platform offers no such window. */
    public static Window create(Context context) {
        for (String name : WINDOW_CLASSES) {
            try {
                return (Window) Class.forName(name).getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
        return null;
    }
}
