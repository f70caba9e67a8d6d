/*
 * Builds a network-error panel inside a given LinearLayout: create inflates the error layout,
 * fills the parent with it and loads a local HTML page into its web view. The page can ask for a
 * retry in two ways, an Nd action reporting success or a reload request, and both end in the
 * RetryListener given to create. show and hide only toggle the inflated view's visibility.
 */
package com.baidu.shucheng91.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.view.WebGroup;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.websettings.WebSettingsCompat;
import com.baidu.shucheng91.zone.SimpleWebClient;
import com.baidu.shucheng91.zone.ndaction.NdActionHandler;
import com.baidu.shucheng91.zone.ndaction.ReloadNdAction;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

/**
 * 错误页面
 * 
 */
public class ErrorPage {

    private Activity activity;

    private LinearLayout parentLayout;

    private LinearLayout errorView;

    private WebGroup webGroup;

    private WebGroup.InnerWebView webView;

    /**
     * Package-visible so that ErrorPageActionHandler and ErrorPageReloadListener can call it. They
     * use it without a null check, so a page that can retry needs a non-null listener.
     */
    RetryListener retryListener;

    /**
     * Must be called on the main thread, otherwise it throws, and it returns null when
     * parentLayout is null. Each call inflates a new panel and adds it to the parent. activity
     * must be a BaseActivity because the web client is built from it.
     */
    public static ErrorPage create(Activity context, LinearLayout parentLayout, RetryListener lis) {
        if (!AppUtils.isMainThread()) {
            throw new RuntimeException("ErrorPage need to running in main thread!");
        }
        if (parentLayout == null) {
            return null;
        }
        ErrorPage errorPage = new ErrorPage();
        // init runs before setupWebView because setupWebView reads activity and parentLayout.
        errorPage.init(context, parentLayout, lis);
        errorPage.setupWebView();
        return errorPage;
    }

    private void init(Activity context, LinearLayout parentLayout, RetryListener lis) {
        this.activity = context;
        this.parentLayout = parentLayout;
        this.retryListener = lis;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        errorView = (LinearLayout) View.inflate(ApplicationInit.appContext, R.layout.error_page, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        parentLayout.addView(errorView, lp);

        webGroup = (WebGroup) errorView.findViewById(R.id.error_webview);
        webView = webGroup.getWebView();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettingsCompat.setAppCacheEnabled(webSettings, true);
        WebSettingsCompat.setAppCachePath(webSettings, StoragePaths.getWritableDir() + File.separator + "temp");

        // The page is bundled in the app's assets, so it loads without a network connection.
        webView.loadUrl("file:///android_asset/NetConnectError.htm");
        SimpleWebClient webClient = new SimpleWebClient((BaseActivity) activity);
        NdActionHandler handler = new NdActionHandler();
        handler.setListener(new ErrorPageActionHandler(this));
        webClient.setNdActionHandler(handler);
        webView.setWebViewClient(webClient);
        webView.setTag(ReloadNdAction.tagKey, ReloadNdAction.reloadTag);
        webView.setOnReloadListener(new ErrorPageReloadListener(this));

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

    }

    public void show() {
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

}
