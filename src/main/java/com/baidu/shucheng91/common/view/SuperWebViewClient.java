package com.baidu.shucheng91.common.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.payment.ZoneSetCache;
import com.baidu.shucheng91.zone.EmptyViewCallback;
import com.baidu.shucheng91.zone.ndaction.NdActionHandler;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.nd.android.pandareaderlib.util.Logger;

import java.net.URLDecoder;

@SuppressLint({"Override"})
public abstract class SuperWebViewClient extends WebViewClient
{
    // Volatile so the default listener published by the double-checked code in
    // getWebClientListener is seen by other threads.
    private volatile WebClientListener webClientListener;
    private BaseActivity baseActivity;
    private NdActionHandler ndActionHandler;
    
    public SuperWebViewClient(BaseActivity baseActivity)
    {
    	this.ndActionHandler = null;
        this.baseActivity = baseActivity;
    }

    public void setWebClientListener(WebClientListener webClientListener) {
        this.webClientListener = webClientListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        if (null != view && view instanceof WebGroup.InnerWebView)
        {
            ((WebGroup.InnerWebView)view).initialize();
        }
        // getWebClientListener never returns null, so no check is needed here.
        this.getWebClientListener().onLoadStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        if (null != view && view instanceof WebGroup.InnerWebView)
        {
            ((WebGroup.InnerWebView)view).onInitHook();
        }
        this.getWebClientListener().onLoadFinished();
        view.requestFocus();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        if (null != view && view instanceof WebGroup.InnerWebView)
        {
            ((WebGroup.InnerWebView)view).resetDestroyed();
        }
        this.getWebClientListener().onLoadFailed();
        view.requestFocus();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // Any SSL error cancels the load; there is no path that proceeds.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Logger.debug("url=" + url);
        if (TextUtils.isEmpty(url) || !url.startsWith("alipays://"))
        {
            // Every handled URL goes to ZoneSetCache.clear before anything else.
            ZoneSetCache.clear(url);
            if(null != url && url.startsWith("sms:"))
            {
                // Example: sms:123?body=a%20b splits into sms:123 and body=a%20b, giving smsto:123
                // with sms_body a b; a link with no ? or more than one falls through to the
                // launcher.
                String[] arr = url.split("\\?");
                if (null != arr && arr.length == 2)
                {
                    String phone = arr[0].substring("sms:".length());
                    Uri smsToUri = Uri.parse("smsto:" + phone);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    if (arr[1].startsWith("body="))
                    {
                        intent.putExtra("sms_body",  URLDecoder.decode(arr[1].substring("body=".length())));
                    }
                    baseActivity.startActivity(intent);
                    return true;
                }
            }

            getWebClientListener().onUrlLoading();
            // The launcher's result is returned as is; true tells the WebView the link was handled
            // and not to load it.
            return NdActionLauncher.obtain(getBaseActivity())
                    .handleUrl(view, url, new WebClientListenerAdapter(this), ndActionHandler, false);
        }
        return true;
    }

    protected BaseActivity getBaseActivity() {
        return baseActivity;
    }

    // Double-checked on the class lock, so concurrent first calls install only one default
    // listener.
    protected WebClientListener getWebClientListener() {
        if (null == webClientListener) {
            synchronized (SuperWebViewClient.class) {
                if (null == webClientListener) {
                    webClientListener = new EmptyViewCallback();
                }
            }
        }
        return webClientListener;
    }

	// May be null, which is passed on to the launcher unchanged.
	public void setNdActionHandler(NdActionHandler ndActionHandler) {
		this.ndActionHandler = ndActionHandler;
	}
}
