/*
 * A WebView subclass that sets itself up once during construction and sends loadUrl and reload
 * through a Handler on the Looper of the thread that built it, choosing a cache mode before each
 * load. It limits the JS bridge, WebViewClient and WebChromeClient to the package's marker and
 * base types, and rejects others by printing an exception. It holds state shared with
 * BaseWebViewClient and BaseWebChromeClient: the clearHistory and pageFinished flags, the default
 * home HTML and the OnItemChangeListener. Horizontal scrollability is a flag set from outside and
 * cleared on any intercepted touch that is not a move.
 */
package com.baidu.shucheng91.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.wx.pagerlib.widget.PagerScrollable;

import java.lang.reflect.Method;
import java.util.Locale;

public class BaseWebView extends WebView implements PagerScrollable {

    private OnItemChangeListener onItemChangeListener;
    /**
     * The requested mode; its default of 0 matches no case in applyCacheMode, so it takes the
     * network-dependent default branch.
     */
    private int targetCacheMode;
    private String defaultUrlData;
    private JsBridge jsBridge;
    /**
     * Package-visible; loadUrlWithFlag sets it for each load, and BaseWebViewClient resets it
     * after clearing history in onPageFinished.
     */
    boolean clearHistory;
    /**
     * Set by BaseWebViewClient only when a finish matches the current history entry; cleared at
     * page start, in applyCacheMode and at progress 100.
     */
    private boolean pageFinished;
    private Handler handler;
    /**
     * Captured before any constructor body runs; it must be non-null for the Handler built in each
     * constructor, so the view has to be created on a thread that has a Looper.
     */
    private final Looper looper = Looper.myLooper();
    /**
     * Returned by canScrollHorizontally for both directions.
     */
    private boolean canScrollHorizontally = false;

    public BaseWebView(Context context) {
        super(context);
        handler = new Handler(looper);
        initWebView(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(looper);
        initWebView(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler(looper);
        initWebView(context);
    }

    public boolean isClearHistory() {
        return clearHistory;
    }

    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    public void setPageFinished(boolean pageFinished) {
        this.pageFinished = pageFinished;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Registers the object only if it is a JsInterfaceMarker and the name contains the bridge
        // name used in configureSettings; otherwise nothing is registered and a stack trace is
        // printed instead of an exception being thrown.
        if ((object instanceof JsInterfaceMarker)
                && name.contains("BaiDuShuCheng")) {
            super.addJavascriptInterface(object, name);
        } else {
            new IllegalArgumentException("若要修改Js回调接口，请仔细阅读源码，确保不会对其他网页产生影响")
                    .printStackTrace();
        }
    }

    /**
     * HTML from setDefaultHomeData, read by BaseWebViewClient.handlerDefaultHomeData.
     */
    String getDefaultUrlData() {
        return defaultUrlData;
    }


    @Override
    public void goBack() {
        super.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        super.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        super.goForward();
    }

    /**
     * Applies the settings, starts cookie sync, then uses reflection to try to attach
     * SqliteExceptionHandler to the internal WebView worker thread. If that class or method is
     * absent, the reflection throws and the catch switches the matching hardware or models to
     * software layer rendering.
     */
    private void initWebView(Context context) {
        this.configureSettings();
        CookieSyncHelper.getInstance(getContext()).startSyncWithHandler();
        try {
            // 试图通过反射获取到线程::
            Class clazz = Class.forName("android.webkit.WebViewWorker");
            Method m = clazz.getDeclaredMethod("getHandler");
            m.setAccessible(true);
            // getHandler is static, so it is invoked with a null receiver.
            Handler h = (Handler) m.invoke(null);
            Looper looper = h.getLooper();
            Thread thread = looper.getThread();
            thread.setUncaughtExceptionHandler(new SqliteExceptionHandler());
        } catch (Exception e) {
            // 部分机型上改用软件渲染
            if ((Build.HARDWARE.toLowerCase(Locale.ENGLISH).contains("mt6589") || Build.MODEL
                    .contains("MI 2")) && Build.VERSION.SDK_INT >= 11)
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * jsBridge must be created before setJsCall, which dereferences it. The two clients passed
     * here are the base types that the overridden setters accept.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setFocusableInTouchMode(true);
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // setAllowContentAccess only exists from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setAllowContentAccess(true);
        }
        final Context context = getContext();
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(context.getApplicationContext()
                .getDir("database", 0).getPath());
        settings.setAllowFileAccess(true);
        this.setInitialScale(100);

        this.setDownloadListener(new WebViewDownloadListener(this));
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (getContext() != null && getContext().getCacheDir() != null) {
            settings.setDomStorageEnabled(true);
            // App cache cap: 1024 * 1024 * 8 = 8,388,608 bytes.
            settings.setAppCacheMaxSize(1024 * 1024 * 8);
            settings.setAppCachePath(getContext().getCacheDir()
                    .getAbsolutePath());
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
        }
        // 添加接口
        jsBridge = new JsBridge(this);
        this.addJavascriptInterface(jsBridge, "BaiDuShuCheng");
        // 设置JS回调接口
        this.setJsCall(new JsApiDispatcher());
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        this.setWebViewClient(new BaseWebViewClient());
        this.setWebChromeClient(new BaseWebChromeClient());
        this.setOnLongClickListener(new WebViewLongClickListener(this));
    }

    /**
     * Returns true when the active network is CONNECTED. Otherwise it scans all networks and
     * returns true if one is connected while the active network is of mobile type. A null active
     * network, or an exception from ConnectivityManager, gives false.
     */
    private boolean isNetworkConnected() {
        Context context = getContext().getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni;
        try {
            ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (ni.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            NetworkInfo[] nis = cm.getAllNetworkInfo();
            if (nis != null) {
                for (NetworkInfo n : nis) {
                    if (n.getState() == NetworkInfo.State.CONNECTED
                            && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public void loadUrl(String url) {
        // Plain loadUrl calls, including those from shouldOverrideUrlLoading and JsApiDispatcher,
        // keep history.
        loadUrlWithFlag(url, false);
    }

    public void loadUrlWithFlag(final String url, final boolean clearHistory) {
        // 切换到WebView线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                BaseWebView.this.clearHistory = clearHistory;
                applyCacheMode();
                // BaseWebView.super skips this class's override; calling loadUrl here would post
                // again without end.
                BaseWebView.super.loadUrl(url);
            }
        });
    }

    @Override
    public void reload() {
        // 切换到WebView线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A reload always skips the cache, and the mode stays LOAD_NO_CACHE until the next
                // applyCacheMode.
                getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                BaseWebView.super.reload();
            }
        });
    }

    /**
     * Example: LOAD_NO_CACHE or LOAD_CACHE_ELSE_NETWORK is used as given. Any other value, such as
     * 0 or LOAD_DEFAULT, gives LOAD_CACHE_ELSE_NETWORK when offline and LOAD_DEFAULT when online.
     * It also clears pageFinished ahead of the new load.
     */
    final void applyCacheMode() {
        int cacheMode = WebSettings.LOAD_DEFAULT;
        switch (targetCacheMode) {
            case WebSettings.LOAD_CACHE_ELSE_NETWORK:
            case WebSettings.LOAD_NO_CACHE:
                cacheMode = targetCacheMode;
                break;
            default: // 无网络时优先使用缓存
                if (!isNetworkConnected()) {
                    cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK;
                }
                break;
        }
        getSettings().setCacheMode(cacheMode);
        setPageFinished(false);
    }

    public void setDefaultHomeData(String data) {
        this.defaultUrlData = data;
    }

    public void setJsCall(WebViewListener webViewListener) {
        this.jsBridge.setJsCallHandler(webViewListener);
    }

    public void setTargetCacheMode(int targetCacheMode) {
        this.targetCacheMode = targetCacheMode;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A non-base client, including null, is dropped with a printed stack trace, and the client
        // already set stays in place, which keeps progress and title forwarding.
        if (client instanceof BaseWebChromeClient) {
            super.setWebChromeClient(client);
        } else {
            new IllegalArgumentException("若要修改WebChromeClient，请仔细阅读源码，确保不会对其他网页产生影响")
                    .printStackTrace();
        }
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Same rule as setWebChromeClient: only a BaseWebViewClient replaces the current client.
        if (client instanceof BaseWebViewClient) {
            super.setWebViewClient(client);
        } else {
            new IllegalArgumentException("若要修改WebViewClient，请仔细阅读源码，确保不会对其他网页产生影响")
                    .printStackTrace();
        }
    }

    public OnItemChangeListener getOnItemChangeListener() {
        return onItemChangeListener;
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops loading and blanks the view after detach; any Throwable is printed, not
        // propagated.
        try {
            stopLoading();
            clearView();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
		// Takes focus on a touch when unfocused, before WebView handles the event.
		if (!hasFocus()) {
			requestFocus();
		}
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The flag survives only move events; any other intercepted action clears it, so a caller
        // must set it again during each gesture.
        if(canScrollHorizontally && ev.getAction() != MotionEvent.ACTION_MOVE) {
            canScrollHorizontally = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns the Looper captured at construction, on which loads and reloads run.
     */
    public Looper getWebViewThread() {
        return this.looper;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScrollHorizontally;
    }

    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        this.canScrollHorizontally = canScrollHorizontally;
    }
}
