package com.nd.android.pandareaderlib.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Clean-up when a screen really ends (not when it is only made again in another orientation).
 */
public class ReaderLifecycle {

    /** Detaches the window background from the ended screen, so that it does not keep it alive. */
    public static void onActivityDestroyed(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // peekDecorView gives null when the window never made its views, and it makes none.
        View decor = activity.getWindow().peekDecorView();
        if (decor != null) {
            Drawable background = decor.getBackground();
            if (background != null) {
                // The drawable's callback points at the view, which holds the activity; clearing
                // it lets the activity go.
                background.setCallback(null);
            }
        }
    }
}
