package com.baidu.shucheng91;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test support: the host's part for the app's WebViews. Robolectric's WebView neither loads a page
 * nor runs its JavaScript, so this fetches the page a WebView loaded and, for a tap on one of its
 * links, makes the bridge calls (window.BaiDuShuCheng.getJsCall) that the link's data-calls name.
 */
public final class WebHost {

    /**
     * This only matches links written exactly this way: href="#", data-calls in single quotes, and
     * plain text with no tags inside the link.
     */
    private static final Pattern LINK = Pattern.compile("<a href=\"#\" data-calls='([^']*)'[^>]*>([^<]*)</a>");

    private WebHost() {
    }

    /** The page at url, as the server answers it. */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The page is decoded as UTF-8, whatever charset the server names.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Taps the first link showing text on the page the WebView loaded last. */
    public static void tap(WebView web, String text) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull("no page loaded", url);
        Matcher link = LINK.matcher(page(url));
        while (link.find()) {
            if (link.group(2).equals(text)) {
                Object bridge = shadowOf(web).getJavascriptInterface("BaiDuShuCheng");
                Method call = bridge.getClass().getMethod("getJsCall", String.class);
                // getMethod finds the public method, but the bridge's class may not be public.
                // Without setAccessible, invoke could be refused.
                call.setAccessible(true);
                // &amp; is undone last, so a written "&amp;#39;" becomes "&#39;" rather than a
                // quote.
                for (JsonElement each : JsonParser.parseString(link.group(1).replace("&#39;", "'").replace("&amp;", "&"))
                        .getAsJsonArray()) {
                    // Each array element is passed as its own JSON text, one bridge call per
                    // element, in array order.
                    call.invoke(bridge, each.toString());
                }
                return;
            }
        }
        // This is reached only when no link shows the text, and it fails with the URL.
        assertTrue("no link \"" + text + "\" on " + url, false);
    }
}
