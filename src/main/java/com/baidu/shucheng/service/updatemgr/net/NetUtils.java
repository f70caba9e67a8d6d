/*
 * Network helpers: two checks on the active network from ConnectivityManager, and a blocking HTTP
 * GET with the Apache client that returns the response body as text. The single-argument fetchPage
 * delegates to the two-argument one with UTF-8 decoding.
 */
package com.baidu.shucheng.service.updatemgr.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetUtils {
    /**
     * Returns false when there is no active network; otherwise returns whether that network
     * reports itself available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        }
        // Type 1 is the value of ConnectivityManager.TYPE_WIFI, so an active mobile network gives
        // false.
        return info.getType() == 1;
    }

    public static String fetchPage(String pageURL) throws IOException {
        return fetchPage(pageURL, "utf-8");
    }

    public static String fetchPage(String pageURL, String encoding) throws IOException {
        try {
            BufferedReader reader = null;
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter("http.useragent", "android");
                HttpParams httpParameters = httpClient.getParams();
                // Connecting may take up to 3000 ms. The 5000 ms socket timeout limits each wait
                // for data, not the whole transfer, so a slow but steady body can take longer.
                HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
                HttpConnectionParams.setSoTimeout(httpParameters, 5000);
                HttpGet httpGet = new HttpGet();
                httpGet.setHeader("Content-Type", "text/plain; charset=utf-8");
                httpGet.setURI(new URI(pageURL));
                // Only the response decoding uses encoding; the request header above always names
                // UTF-8.
                reader = new BufferedReader(new InputStreamReader(httpClient.execute(httpGet).getEntity().getContent(), encoding));
                StringBuffer strBuff = new StringBuffer("");
                String lineFeed = System.getProperty("line.separator");
                // readLine strips a trailing LF, CR or CR LF, and each line gets the platform
                // separator back, the last line included. With an LF separator, the body "a, CR
                // LF, b" becomes "a, LF, b, LF".
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    strBuff.append(line + lineFeed);
                }
                reader.close();
                String getStr = strBuff.toString();
                // The full body goes to the log and to standard output on every call.
                Log.i("page", getStr);
                System.out.println(getStr + "page");
                return getStr;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.d("BBB", e.toString());
                    }
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked IOException or URISyntaxException included, reaches the caller
            // unchanged, though only IOException is declared.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
