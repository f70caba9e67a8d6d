/*
 * Opens URL input streams through the shared DownloadManager, passing -1 as the second argument.
 * openEncodedStream percent-encodes the last path segment with encodeUrl first, while openStream
 * passes the URL unchanged; neither reads its context.
 */
package com.baidu.shucheng91.net;

import android.content.Context;
import android.util.Log;

import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;

import java.io.InputStream;
import java.net.URLEncoder;

/**
 * 提供URL流访问
 */
public class UrlStreams {
    private static String encodeUrl(String aUrl) {
        Log.i("url", aUrl);
        // Only the text after the last slash is encoded, so scheme, host and directories keep
        // their slashes; with no slash, lastSlash is -1 and the whole string is encoded.
        int lastSlash = aUrl.lastIndexOf("/");
        String prefix = aUrl.substring(0, lastSlash + 1);
        String suffix = aUrl.substring(lastSlash + 1);
        suffix = URLEncoder.encode(suffix);
        StringBuffer buffer = new StringBuffer(suffix.length() * 2);
        for (int i = 0; i < suffix.length(); i++) {
            char c = suffix.charAt(i);
            // URLEncoder writes a space as '+', so "a b.txt" becomes "a+b.txt" and then
            // "a%20b.txt"; a literal plus is already "%2B".
            if (c == '+') {
                buffer.append("%20");
            } else {
                buffer.append(c);
            }
        }
        return prefix + buffer.toString();
    }

    /**
     * 打开一个URL的输入流
     *
     * @param context 上下文
     * @param aUrl 地址
     * @return 返回URL输入流
     */
    public static InputStream openStream(final Context context, final String aUrl) {
        final String url = aUrl;
        return DownloadManager.getInstance(DownloadConfig.get).openStream(url, -1);
    }

    public static InputStream openEncodedStream(Context context, String aUrl) {
        String url = encodeUrl(aUrl);
        return DownloadManager.getInstance(DownloadConfig.get).openStream(url, -1);
    }
}
