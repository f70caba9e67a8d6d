/*
 * Stores a string under a key through the single shared PrefsStore instance.
 */
package com.baidu.shucheng91.share.tencent;

import android.content.Context;

public class PrefsHelper {

    public static void save(Context context, String key, String value) {
        PrefsStore.getInstance().saveString(context, key, value);
    }
}
