/*
 * Wraps a web view in a pull-to-refresh container. The group creates one InnerWebView that fills
 * it, and registers itself as the header listener so that a header refresh reloads the page. Long
 * clicks on the web view are consumed. InnerWebView links back to the group: it mirrors visibility
 * onto it, ends its refresh through completeRefresh, and lets an optional listener take over
 * reloads.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.baidu.shucheng91.common.UrlUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.Locale;

/**
 *网页的容器
 */
public class WebGroup extends RefreshLayout implements com.baidu.shucheng91.common.view.HeaderRefreshListener {
    private InnerWebView webView;

    public WebGroup(Context context) {
        super(context);
        init(context);
    }

    public WebGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InnerWebView getWebView() {
        return webView;
    }

    private void init(Context context) {
        setMode(3);
        setOnHeaderViewRefreshListener(this);

        webView = new InnerWebView(this, context);
        webView.setOnLongClickListener(new WebGroupLongClickListener(this));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.setMargins(0, 0, 0, 0);
        addView(webView, layoutParams);
    }

    @Override
    public void addHeader() {
        // The pull-to-refresh header triggers a reload through InnerWebView.reload, so its
        // listener and error-page handling apply.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void pullHeader(int offset) {
    }

    /**
     *这是真正的浏览页面
     */
    public static class InnerWebView extends SuperWebView{

        /**
         * The parent container; visibility and refresh completion are forwarded to it.
         */
        final WebGroup webGroup;
        private Scroller scroller;
        private WebLoadUrlListener loadUrlListener;
        private WebReloadListener reloadListener;

        public InnerWebView(WebGroup group, Context context) {
            super(context);
            webGroup = group;
            initScroller(context);
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
            // Advances the Scroller one step per frame, jumping to the final position once it has
            // finished, and invalidates to request the next frame until computeScrollOffset
            // returns false.
            if(scroller.computeScrollOffset()){ 
                if(scroller.isFinished()){
                    scrollTo(scroller.getFinalX(), scroller.getFinalY()); 
                }else{ 
                    scrollTo(scroller.getCurrX(), scroller.getCurrY()); 
                } 
                invalidate(); 
            }
        }

        @Override
        public void loadUrl(String url) {
            boolean retry = !TextUtils.isEmpty(url);
            // A non-empty URL turns off pull-to-refresh on the group for this load.
            if (retry) {
                webGroup.setRefreshEnable(false);
            }
            url = !isJavascriptUrl(url) && !retry && (loadUrlListener == null || loadUrlListener.shouldLoadUrl(this, url)) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty("") && !url.contains("") && !url.equals("about:blank") && !url.startsWith("file:///android_asset/") ? UrlUtils.addCommonParams(url) : url;
            super.loadUrl(url);
        }

        private boolean isJavascriptUrl(String url) {
            return !TextUtils.isEmpty(url) && url.toLowerCase(Locale.getDefault()).startsWith("javascript:");
        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            // Common query parameters are added to the history URL only; the base URL and the data
            // pass unchanged.
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, UrlUtils.addCommonParams(historyUrl));
        }

        public void initialize() {
        }

        @Override
        public void reload() {
            try {
                String url = getUrl();

                // A reload listener returning true takes over the reload. Otherwise the error page
                // asset or a blank page is left by going back, since reloading it would show it
                // again, and any other page reloads normally.
                if (reloadListener == null || !reloadListener.shouldReload(this, url)) {
                    if ("file:///android_asset/NetConnectError.htm".equals(url) || "about:blank".equals(url)) {
                        goBack();
                    } else {
                        super.reload();
                    }
                }
            } catch (Exception e) {
                // Errors from getUrl, goBack or reload are logged at debug level and dropped.
                Logger.debug(e);
            }
        }

        @Override
        public void setVisibility(int visibility) {
            // Visibility set on the web view is applied to the group too, and getVisibility below
            // reports the group's value.
            super.setVisibility(visibility);
            webGroup.setVisibility(visibility);
        }

        public void resetDestroyed() {
            // Both this method and onInitHook end the group's refresh state.
            webGroup.completeRefresh();
        }

        @Override
        public int getVisibility() {
            return webGroup.getVisibility();
        }

        public void onInitHook() {
            webGroup.completeRefresh();
        }

        public void setOnReloadListener(WebReloadListener listener) {
            reloadListener = listener;
        }

        public void setOnLoadUrlListener(WebLoadUrlListener listener) {
            loadUrlListener = listener;
        }

        public final WebGroup getWebGroup() {
            return webGroup;
        }
        
        private void initScroller(Context context){
            // Created in the constructor; computeScroll depends on it being set.
            scroller=new Scroller(context); 
            setFocusableInTouchMode(true);
        }
    }
}
