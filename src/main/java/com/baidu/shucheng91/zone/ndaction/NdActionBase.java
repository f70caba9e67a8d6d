package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.UrlUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Base class of the nd actions
 *
 */
public abstract class NdActionBase {
    /**
     * Volatile for the double-checked lock in getProperty. The table is created once per process
     * and kept for every later lookup.
     */
    private static volatile Properties propery;
    private Activity activity;

    /**
     * Get the current activity object
     * 
     * @return current activity object
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Set the current activity object
     * 
     * @param activity current activity object
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Handles the action called from a WebView
     * 
     * @param webView calling the WebView object
     * @param data parsed action data
     * @param handler asynchronous processing object
     * @return 0 on success; -1 by default
     */
    protected int handle(WebView webView, NdActionData2 data, NdActionHandler handler) {
        // Subclasses override the variant they support. A variant left as is reports -1, which
        // runAction treats as not handled.
        return -1;
    }

    /**
     * Handles the action without a WebView
     *
     * @param data parsed action data
     * @param handler asynchronous processing object
     * @param exitWhenBack  whether exit after the new page return
     * @return 0 on success; -1 by default
     */
    protected int handle(NdActionData2 data, NdActionHandler handler, boolean exitWhenBack) {
        return -1;
    }

    /**
     * Obtain the action name
     * 
     * @return action name
     */
    public abstract String getActionName();

    /**
     * Dispatches the action to the matching handle method
     * 
     * @param webView calling the WebView object
     * @param data parsed action data
     * @param handler asynchronous processing object
     * @return result of the handle method; -5 if data is null
     */
    public final int dispatch(WebView webView, NdActionData2 data, NdActionHandler handler, boolean isExitWhenHistoryBack) {
        // Stays -5 when data is null, and then neither handle variant runs.
        int code = -5;
        if (data != null) {
            // The WebView decides which variant runs. Only the WebView path rewrites the URL.
            if (webView != null) {
                String rawUrl = data.getUrl();
                if (!TextUtils.isEmpty(rawUrl)) {
                    // Quotes are stripped and the URL is resolved against the page's current URL,
                    // then written back into data before handle sees it.
                    String realUrl = UrlUtils.stripQuotes(rawUrl.trim());
                    realUrl = UrlUtils.resolveRelativeUrl(webView.getUrl(), realUrl);
                    data.setUrl(realUrl);
                }
                code = handle(webView, data, handler);
            } else {
                code = handle(data, handler, isExitWhenHistoryBack);
            }
        }
        return code;
    }

    /**
     * Handles the action without a WebView, using the handler of a TextViewerActivity if present
     * 
     * @param data parsed action data
     * @return result of the handle method; -5 if data is null
     */
    public final int executeDirect(NdActionData2 data) {
        NdActionHandler ndHandler = null;
        // Only a TextViewerActivity supplies a handler. Elsewhere the action gets a null handler,
        // so no result is posted back.
        if (getActivity() != null && getActivity() instanceof TextViewerActivity) {
            ndHandler = ((TextViewerActivity) getActivity()).getNdActionHandler();
        }
        // Always takes the non-WebView path with exitWhenHistoryBack false.
        return dispatch(null, data, ndHandler, false);
    }

    /**
     * Get the configuration file information
     * 
     * @param key property key
     * @return null is not obtained
     */
    public static String getProperty(String key) {
        // Double-checked locking: the nd_action resource is read at most once, under the class
        // lock.
        if (propery == null) {
            synchronized (NdActionBase.class) {
                if (propery == null) {
                    propery = new Properties();
                    InputStream stream = null;
                    try {
                        stream = ApplicationInit.appContext.getResources().openRawResource(
                                R.raw.nd_action);
                        propery.load(stream);
                    } catch (Exception e) {
                        Logger.e(e);
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception e) {
                                Logger.warn(e);
                            }
                        }
                    }
                }
            }
        }
        return propery.getProperty(key);
    }

    /**
     * Create an action object
     * 
     * @param activity current activity
     * @param name action name
     * @return action object, or null if none is configured
     * @throws ClassNotFoundException cannot find action class
     * @throws IllegalAccessException permissions exception
     * @throws InstantiationException cannot created
     */
    public static NdActionBase create(Activity activity, String name)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        NdActionBase instance = null;
        // An empty name, or a name with no class in nd_action, yields null rather than an
        // exception.
        if (!TextUtils.isEmpty(name)) {
            // The action name is the key, and its value is the class name to instantiate.
            String className = getProperty(name);
            if (!TextUtils.isEmpty(className)) {
                Class<?> clazz = null;
                ClassLoader loader = NdActionBase.class.getClassLoader();
                // Falls back to Class.forName when the class loader is null.
                if (loader != null) {
                    clazz = loader.loadClass(className);
                } else {
                    clazz = Class.forName(className);
                }
                // The class needs an accessible no-arg constructor and must extend NdActionBase,
                // or this throws.
                instance = (NdActionBase) clazz.newInstance();
                instance.setActivity(activity);
            }
        }
        return instance;
    }

    /**
     * Whether the link starts with the prefix string
     * 
     * @param url link to check
     * @param prefix expected prefix
     * @return true if url is not empty and starts with prefix
     */
    public static boolean startsWithPrefix(String url, String prefix) {
        // A null or empty url is false for any prefix.
        if (!TextUtils.isEmpty(url) && url.startsWith(prefix)) {
            return true;
        }
        return false;
    }
}
