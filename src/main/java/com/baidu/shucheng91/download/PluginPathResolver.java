package com.baidu.shucheng91.download;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Finds the action that a finished software download asks the app to run: its address is an
 * ndaction itself, or carries one as its "ndaction" parameter. Anything else gives "", which runs
 * nothing.
 */
class PluginPathResolver {
    private static final String SCHEME = "ndaction:";

    final Activity activity;

    PluginPathResolver(Activity activity) {
        this.activity = activity;
    }

    /** Nothing is to be set up before resolve. */
    void prepare() {
    }

    String resolve(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Case-insensitive prefix test, so an address starting "NDACTION:" is also returned
        // unchanged.
        if (url.regionMatches(true, 0, SCHEME, 0, SCHEME.length())) {
            return url;
        }
        try {
            // getQueryParameter decodes the value and throws UnsupportedOperationException for an
            // opaque address such as "mailto:x".
            String action = Uri.parse(url).getQueryParameter("ndaction");
            // The parameter counts only when it is itself an ndaction.
            return action != null && action.regionMatches(true, 0, SCHEME, 0, SCHEME.length()) ? action : "";
        } catch (UnsupportedOperationException e) {
            return "";
        }
    }
}
