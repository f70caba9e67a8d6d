package com.baidu.shucheng91.util;

import android.view.View;

/**
 * Soft keyboard helpers; see AppUtils.
 */
public class InputUtils {

    /** Hides the soft keyboard that the view is typing into. */
    public static void hideSoftInput(View view) {
        // Only forwards the call; the hiding itself is AppUtils's.
        AppUtils.hideSoftInputFromView(view);
    }
}
