/*
 * Keeps one lazily created PrefsStore that writes string values into the private ANDROID_SDK
 * SharedPreferences file and returns whether the write succeeded.
 */
package com.baidu.shucheng91.share.tencent;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private PrefsStore() {
    }

    private static PrefsStore instance;

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public boolean saveString(Context context, String key,
                                 String value) {
        SharedPreferences settings = context
                .getSharedPreferences("ANDROID_SDK",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously and reports success, so the caller can see a failed write.
        return editor.commit();
    }
}
