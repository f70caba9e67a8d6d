/*
 * Rewrites URL query strings as plain text. Each method splits at '?' and '&', filters parameters
 * by case-insensitive substring match, and rejoins the ones it keeps with '?' before the first and
 * '&' before the rest. addCommonParams replaces the version and platform parameters and adds
 * account-dependent flags, appendToken and removeToken attach the current user's signature, and
 * the other helpers keep selected parameters, resolve relative links, append absent parameters and
 * strip surrounding quotes. No value is percent-encoded or decoded.
 */
package com.baidu.shucheng91.common;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.zone.login.UserInfo;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.nd.android.pandareaderlib.util.StringUtil;

import java.util.Locale;

public class UrlUtils {
    /**
     * Quote characters tried, in this order, when no specific quote is requested.
     */
    private static final String[] QUOTES = {"'", "\""};

    public static String addCommonParams(String url) {
        return addCommonParams(null, url);
    }

    public static String addCommonParams(Context context, String url) {
        String[] urlSpilt;
        StringBuffer urlBuffer;
        urlSpilt = url.split("\\?");
        // Without a '?' the URL is copied whole; with a second '?', the text after it lands in a
        // third piece that is not used.
        if (urlSpilt.length < 2) {
            urlBuffer = new StringBuffer(url);
        } else {
            urlBuffer = new StringBuffer(urlSpilt[0]);
            String[] params = urlSpilt[1].split("&");
            for (int i = 0; i < params.length; i++) {
                // Any parameter whose text contains sessionid=, ver= or mt= is dropped so the
                // values appended below do not repeat it. Because the match is by substring,
                // server=x is dropped too.
                if (!params[i].toLowerCase(Locale.getDefault()).contains("sessionid=") &&
                        !params[i].toLowerCase(Locale.getDefault()).contains("ver=") &&
                        !params[i].toLowerCase(Locale.getDefault()).contains("mt=")) {
                    if (urlBuffer.lastIndexOf("?") < 0) {
                        urlBuffer.append("?");
                    }
                    if (urlBuffer.charAt(urlBuffer.length() - 1) == '?') {
                        urlBuffer.append(params[i]);
                    } else {
                        urlBuffer.append("&" + params[i]);
                    }
                }
            }
        }
        if (urlBuffer.lastIndexOf("?") < 0) {
            urlBuffer.append("?");
        }
        if (!TextUtils.isEmpty("")) {
            if (urlBuffer.charAt(urlBuffer.length() - 1) == '?') {
                urlBuffer.append("sessionid=");
                urlBuffer.append("");
            } else {
                urlBuffer.append("&sessionid=");
                urlBuffer.append("");
            }
        }
        urlBuffer.append("&ver=" + com.baidu.shucheng91.AppInfo.version);
        urlBuffer.append("&mt=4");
        appendStorageVersion(urlBuffer);
        appendAppAdFlag(urlBuffer);
        return urlBuffer.toString();
    }

    private static void appendStorageVersion(StringBuffer sb) {
        if (sb == null) return;
        // Added only when AccountManager reports isMobileStoreVersion.
        if (AccountManager.getInstance().isMobileStoreVersion()) {
            sb.append("&mobilestorever=" + com.baidu.shucheng91.AppInfo.version);
        }
    }

    private static void appendAppAdFlag(StringBuffer sb) {
        if (sb == null) return;
        // The flag is written only to turn ads off; when ads are enabled nothing is added.
        if (!AccountManager.getInstance().isAppAdEnabled()) {
            sb.append("&appad=false");
        }
    }

    public static String appendToken(String url) {
        StringBuilder urlBuffer;
        urlBuffer = new StringBuilder(url);
        if (urlBuffer.lastIndexOf("?") < 0) {
            urlBuffer.append("?");
        }
        String token;
        // The token is the current user's signature; a null user or an empty signature means no
        // token parameter is added.
        UserInfo userInfo = UserInfoManager.getCurrentUserInfo();
        if (userInfo != null) {
            token = userInfo.getSignature();
        } else {
            token = "";
        }
        if (!TextUtils.isEmpty(token)) {
            if (urlBuffer.charAt(urlBuffer.length() - 1) == '?') {
                urlBuffer.append("token=");
                urlBuffer.append(token);
            } else {
                urlBuffer.append("&token=");
                urlBuffer.append(token);
            }
        }
        return urlBuffer.toString();
    }

    public static String removeToken(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        String[] urlSpilt = urlString.split("\\?");
        if (urlSpilt.length < 2) {
            return appendToken(urlString);
        }
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(urlSpilt[0]);
        urlBuffer.append("?");
        String[] params = urlSpilt[1].split("&");
        int length = params.length;
        for (int i = 0; i < length; i++) {
            // Old token parameters are dropped before appendToken adds a fresh one:
            // 'a?x=1&token=old' becomes 'a?x=1', then 'a?x=1&token=' plus the current signature.
            if (!params[i].toLowerCase(Locale.getDefault()).contains("token=")) {
                if (urlBuffer.charAt(urlBuffer.length() - 1) == '?') {
                    urlBuffer.append(params[i]);
                } else {
                    urlBuffer.append("&" + params[i]);
                }
            }
        }
        return appendToken(urlBuffer.toString());
    }

    public static String removeSessionParams(String url) {
        if (url == null || url.equals("")) {
            return null;
        }
        // Every single quote is removed from the URL first, wherever it appears.
        url = url.replaceAll("'", "");
        String[] urlSpilt = url.split("\\?");
        // Without a query, the quote-stripped URL is returned as it is; otherwise the same
        // sessionid=, ver= and mt= substring filter as in addCommonParams applies.
        if (urlSpilt.length >= 2) {
            StringBuffer urlBuffer = new StringBuffer(urlSpilt[0]);
            urlBuffer.append("?");
            String[] params = urlSpilt[1].split("&");
            for (int i = 0, length = params.length; i < length; i++) {
                if (!params[i].toLowerCase(Locale.getDefault()).contains("sessionid=") &&
                        !params[i].toLowerCase(Locale.getDefault()).contains("ver=") &&
                        !params[i].toLowerCase(Locale.getDefault()).contains("mt=")) {
                    if (urlBuffer.charAt(urlBuffer.length() - 1) == '?') {
                        urlBuffer.append(params[i]);
                    } else {
                        urlBuffer.append("&" + params[i]);
                    }
                }
            }
            url = urlBuffer.toString();
        }
        return url;
    }

    public static String keepBookParams(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        url = url.replaceAll("'", "");
        String[] urlSpilt = url.split("\\?");
        if (urlSpilt.length >= 2) {
            StringBuffer urlBuffer = new StringBuffer(urlSpilt[0]);
            urlBuffer.append("?");
            String[] params = urlSpilt[1].split("&");
            for (int i = 0, length = params.length; i < length; i++) {
                // Keeps only pieces that contain bookid=, page= or pagesize=.
                // 'u?bookid=7&x=1&page=2' becomes 'u?bookid=7&page=2', and when nothing matches
                // the result ends in a bare '?'.
                if (params[i].toLowerCase(Locale.getDefault()).contains("bookid=") ||
                        params[i].toLowerCase(Locale.getDefault()).contains("page=") ||
                        params[i].toLowerCase(Locale.getDefault()).contains("pagesize=")) {
                    if (urlBuffer.charAt(urlBuffer.length() - 1) == '?') {
                        urlBuffer.append(params[i]);
                    } else {
                        urlBuffer.append("&" + params[i]);
                    }
                }
            }
            url = urlBuffer.toString();
        }
        return url;
    }

    public static String resolveRelativeUrl(String baseUrl, String targetUrl) {
        String resultUrl = targetUrl;
        // Only a non-network target with a network base is rewritten; any other pair comes back
        // unchanged.
        if (!URLUtil.isNetworkUrl(resultUrl) && URLUtil.isNetworkUrl(baseUrl)) {
            int index = baseUrl.indexOf("?");
            if (index > 0) {
                baseUrl = baseUrl.substring(0, index);
            }
            index = baseUrl.lastIndexOf("/");
            resultUrl = baseUrl.substring(0, index + 1) + resultUrl;
        }
        return resultUrl;
    }

    public static void appendParam(StringBuffer urlBuffer, String name, String... values) {
        // Nothing is added when name= already follows a '?' or '&'. Otherwise each value becomes
        // its own name=value pair, so values a and b for tag on a URL without a query give
        // '?tag=a&tag=b'.
        if (urlBuffer.indexOf("?" + name + "=") == -1 &&
                urlBuffer.indexOf("&" + name + "=") == -1) {
            for (String value : values) {
                if (urlBuffer.indexOf("?") == -1) {
                    urlBuffer.append("?");
                } else {
                    urlBuffer.append("&");
                }
                urlBuffer.append(name);
                urlBuffer.append("=");
                urlBuffer.append(value);
            }
        }
    }

    public static void appendParamsIfAbsent(StringBuffer urlBuffer, String... params) {
        if (params == null || params.length <= 0) return;
        for (String param : params) {
            if (TextUtils.isEmpty(param)) continue;
            // Each param is a whole 'key=value' text and counts as present only if that exact text
            // already follows a '?' or '&'. With 'u?a=1', the params 'a=1' and 'b=2' give
            // 'u?a=1&b=2'.
            if (urlBuffer.indexOf("?" + param) != -1 ||
                    urlBuffer.indexOf("&" + param) != -1) continue;
            if (urlBuffer.indexOf("?") == -1) {
                urlBuffer.append("?");
            } else {
                urlBuffer.append("&");
            }
            urlBuffer.append(param);
        }
    }

    public static String stripQuotes(String text) {
        return stripQuotes(text, null);
    }

    public static String stripQuotes(String text, String stripQuote) {
        String result = text;
        if (TextUtils.isEmpty(stripQuote)) {
            // Order matters: for text "'x'" wrapped in double quotes, the single-quote pass does
            // not match, and the double-quote pass leaves 'x' still in its single quotes.
            for (String quote : QUOTES) {
                result = stripQuotePair(result, quote);
            }
        } else {
            result = stripQuotePair(result, stripQuote);
        }
        if (!TextUtils.isEmpty(result)) {
            result = result.trim();
        }
        return result;
    }

    private static String stripQuotePair(String text, String quote) {
        String result = text;
        // Requiring a length above 1 stops a lone quote character from counting as both ends.
        if (!TextUtils.isEmpty(text) && text.length() > 1 && text.startsWith(quote) && text.endsWith(quote)) {
            result = text.substring(1, text.length() - 1);
            // If the quote appears again past the first inner position, the original is kept:
            // 'a'b' comes back unchanged, while 'abc' is unwrapped to abc.
            if (result.indexOf(quote) > 0) {
                result = text;
            }
        }
        return result;
    }
}
