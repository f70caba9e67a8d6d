/*
 * Stand-in for the status-bar tinting helper of the pager widget library (com.baidu.wx.pagerlib),
 * which can't be had: a small working replacement. Where the window draws under the status bar
 * (Android 5.0 and later, as BaseActivity sets it up), a layout's status_bar view is sized to the
 * status bar so it colours it; elsewhere that view is hidden.
 */
package com.baidu.wx.pagerlib.statusbar;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarTinter {

    /** Whether content is laid out under a transparent status bar. */
    public static boolean isTintEnabled() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** The status bar's height in pixels, 0 where the system gives none. */
    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Sizes the activity's status-bar view to the status bar, or hides it. */
    public void apply(Activity activity, View statusBar) {
        if (activity == null || statusBar == null) {
            return;
        }
        if (!isTintEnabled()) {
            statusBar.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        int height = getStatusBarHeight(activity.getResources());
        if (lp != null) {
            lp.height = height;
            statusBar.setLayoutParams(lp);
        } else {
            statusBar.setMinimumHeight(height);
        }
        statusBar.setVisibility(View.VISIBLE);
    }
}
