/*
 * Reads an action type number from a URL. The act= parameter wins, and qt= is used only when act=
 * yields an empty value. -1 is both the fallback passed to NumberChecker.parseInt and the result
 * when neither parameter is present. An act= value that fails to parse is not retried with qt=.
 */
package com.baidu.shucheng91.zone.action;

import android.text.TextUtils;

import com.baidu.shucheng91.util.NumberChecker;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;

public class ActionParser {
    public static int parseActionType(String url) {
        int result = -1;
        String act = NdActionLauncher.extractQueryParam(url, "act=");
        if (!TextUtils.isEmpty(act)) {
            result = NumberChecker.parseInt(act, -1);
        } else {
            String qt = NdActionLauncher.extractQueryParam(url, "qt=");
            if (!TextUtils.isEmpty(qt)) {
                result = NumberChecker.parseInt(qt, -1);
            }
        }
        return result;
    }
}
