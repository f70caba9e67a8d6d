package com.baidu.shucheng91.common.guide;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * A guide on screen: the activity showing it, its position, its popup (null when the window could
 * not take one) and who is told when it closes.
 */
final class GuideHolder {
    final Activity activity;
    final GuidePosition position;
    final PopupWindow popup;
    final PositionCallback callback;

    GuideHolder(Activity activity, GuidePosition position, PopupWindow popup, PositionCallback callback) {
        this.activity = activity;
        this.position = position;
        this.popup = popup;
        this.callback = callback;
    }

    /** True when the popup is no longer on screen (or never was). */
    boolean isDismissed() {
        // A null popup counts as dismissed, so callers need no separate null check.
        return popup == null || !popup.isShowing();
    }

    /** True when no popup was made, so the guide holds no pictures to free. */
    boolean isReleased() {
        // Unlike isDismissed, a popup that was shown and then closed does not count as released.
        return popup == null;
    }

    boolean hasCallback() {
        return callback != null;
    }
}
