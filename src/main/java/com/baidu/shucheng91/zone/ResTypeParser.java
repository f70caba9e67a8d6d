/*
 * Reads the numeric restype parameter from a URL string, returning -1 when the URL is null, empty
 * or lacks the parameter.
 */
package com.baidu.shucheng91.zone;

import com.nd.android.pandareaderlib.util.Logger;

import java.util.Locale;

public class ResTypeParser {
    public static int parseResType(String url) {
        if (url != null && !url.equals("")) {
            return parseResTypeValue(url);
        } else {
            return -1;
        }
    }

    private static int parseResTypeValue(String url) {
        Logger.debug("split" + url);
        String split[] = url.split("&");
        String resTypeStr = null;
        // A segment counts only if it starts with restype= in any case after splitting on &, so a
        // parameter right after ? in a full URL is not found; the first match decides.
        for (String para : split) {
            if (para.toLowerCase(Locale.getDefault()).startsWith("restype=")) {
                resTypeStr = para.substring("restype=".length());

                try {
                    return Integer.valueOf(resTypeStr);
                } catch (Exception e) {
                    if (url.toLowerCase(Locale.getDefault()).indexOf("restype=5") != -1) {
                        return 5;
                    }

                    if (url.toLowerCase(Locale.getDefault()).indexOf("restype=8") != -1) {
                        return 8;
                    }

                    Logger.trace();
                    return 5;
                }
            }
        }
        return -1;
    }
}
