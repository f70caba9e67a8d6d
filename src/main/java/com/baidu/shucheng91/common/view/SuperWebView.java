/*
 * Wraps WebView so that loadUrl, loadData and loadDataWithBaseURL do nothing once destroy() has
 * run. Every constructor clears the destroyed flag through initialize, which then runs the empty
 * onInitHook. destroy sets the flag and then hands off to the platform.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 销毁后不再响应加载请求的WebView
 */
public class SuperWebView extends WebView
{
    private boolean destroyed;

    public SuperWebView(Context context)
    {
        super(context);
        this.initialize();
    }

    public SuperWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initialize();
    }

    public SuperWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initialize();
    }

    private void initialize()
    {
        this.resetDestroyed();

        this.onInitHook();
    }

    private void resetDestroyed()
    {
        this.destroyed = false;
    }

    private void onInitHook()
    {
    }

    @Override
    public void loadUrl(String s)
    {
        if (!this.destroyed)
        {
            super.loadUrl(s);
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding)
    {
        if (!this.destroyed)
        {
            super.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
    {
        if (!this.destroyed)
        {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void destroy()
    {
        // Set before super.destroy, so any load call from this point on is dropped.
        this.destroyed = true;

        super.destroy();
    }
}
