package com.baidu.shucheng.search.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;

import java.net.URLDecoder;
import java.util.Locale;

public class WXURLActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_MAIN.equals(action)) {
                Uri uri = intent.getData();
                if (uri != null) {
                    handleUrl(uri.toString());
                }
            }
        }
        // Finishes whether or not the intent was usable, so no screen is left behind.
        finish();
    }

    /**
     * 处理链接
     */
    private void handleUrl(String data) {
        if (!TextUtils.isEmpty(data) && data.startsWith("baidushucheng://")) {
            data = data.substring("baidushucheng://".length());

            if (!data.contains("href=")) {
                handleNdAction(data);
            } else {
                handleBookUrl(data);
            }
        }
    }

    /**
     * 处理书籍链接
     */
    private void handleBookUrl(String valueString) {
        // Keys match by prefix regardless of case, and a repeated key keeps its last non-empty
        // value. An absent key leaves resType at 5 and bookId empty. For the example above, bookId
        // becomes "9" and resType 2.
        String[] pairs = valueString.split("&");
        if (pairs != null) {
            int len = pairs.length;
            int resType = 5;
            String bookId = "";

            for (int i = 0; i < len; i++) {
                if (pairs[i].toLowerCase(Locale.getDefault()).startsWith("bookid=")) {
                    // With split("="), "bookid=a=b" yields "a"; the value is trimmed and
                    // URL-decoded.
                    String[] keyValues = pairs[i].split("=");
                    if (keyValues != null
                            && keyValues.length >= 2
                            && !TextUtils.isEmpty(keyValues[1].trim())) {
                        bookId = URLDecoder.decode(keyValues[1].trim());
                    }
                } else if (pairs[i].toLowerCase(Locale.getDefault()).startsWith("restype=")) {
                    String[] keyValues = pairs[i].split("=");
                    if (keyValues != null
                            && keyValues.length >= 2
                            && !TextUtils.isEmpty(keyValues[1].trim())) {
                        // The value must parse as a decimal integer, otherwise Integer.valueOf
                        // throws and nothing is opened.
                        resType = Integer.valueOf(URLDecoder.decode(keyValues[1].trim()));
                    }
                }
            }

            AppUtils.openMainActivity(this, AppUtils.buildReadByteAction(resType, bookId));
        }
    }

    /**
     * 处理 ndaction 链接
     */
    private void handleNdAction(String data) {
        NdActionLauncher.obtain(this).handleUrl(null, data, null, null, true, 0L);
    }
}
