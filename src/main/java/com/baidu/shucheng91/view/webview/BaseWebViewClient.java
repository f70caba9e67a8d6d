/*
 * Tracks load errors and recovery for a BaseWebView and reports them to its OnItemChangeListener.
 * onReceivedError records the failing URL and enters the error state once. onPageFinished, for a
 * finish on the current history entry with a matching title, either raises the error again for a
 * failed URL or error-like title, or schedules REMOVE_ERROR_VIEW after 200 ms, which
 * WebViewErrorHandler turns into onErrorRecovered. Page starts and new errors cancel that pending
 * message. Links with sms, wtai dial and tel schemes open activities; other links load in the same
 * view.
 */
package com.baidu.shucheng91.view.webview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BaseWebViewClient extends WebViewClient {
    /**
     * Package-visible so WebViewErrorHandler can clear it after reporting recovery; it is set only
     * when a listener exists to receive onError.
     */
    boolean isInErrorState;
    /**
     * URL from the last onReceivedError; forgotten when that same URL starts loading again.
     */
    private String failingUrl;
    private final int SHOW_ERROR_VIEW = 0;
    /**
     * Must equal the case value 1 handled in WebViewErrorHandler.handleMessage.
     */
    private final int REMOVE_ERROR_VIEW = 1;
    /**
     * Created lazily by initHandler and null until then, hence the null checks before
     * removeMessages.
     */
    private Handler handler;

    /**
     * 有默认首页数据且不能后退时，加载默认首页数据
     *
     * @return true : 已加载默认数据.false :其他
     */
    private boolean handlerDefaultHomeData(BaseWebView view, String url) {
        String data = view.getDefaultUrlData();
        if (data != null && !view.canGoBack()) {
            // The url serves as the base URL, so relative links in the default HTML resolve
            // against it.
            view.loadDataWithBaseURL(url, data, "text/html", "utf-8", null);
            return true;
        }
        return false;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        final BaseWebView webView = (BaseWebView) view;
        // Drops a recovery scheduled by an earlier finish; a new one is scheduled below only if
        // this page qualifies.
        if(handler != null && handler.hasMessages(REMOVE_ERROR_VIEW)){
            handler.removeMessages(REMOVE_ERROR_VIEW);
        }
        // Applies loadUrlWithFlag(url, true): history is cleared once the new page finishes, then
        // the flag is reset so that later pages keep their history.
        if (webView.isClearHistory()) {
            view.clearHistory();
            webView.setClearHistory(false);
        }
        super.onPageFinished(view, url);

        WebBackForwardList backForwardList = view.copyBackForwardList();
        if(backForwardList != null && backForwardList.getSize() != 0) {
            WebHistoryItem historyItem = backForwardList.getCurrentItem();
            if(historyItem != null) {
                String historyItemUrl = historyItem.getUrl();
                // Only a finish for the current history entry counts; finishes for other URLs
                // leave pageFinished and the error state unchanged.
                if(url != null && historyItemUrl != null && historyItemUrl.equals(url)) {
                    webView.setPageFinished(true);
                    String viewTitle = webView.getTitle();
                    String historyTitle = historyItem.getTitle();
                    // Both titles must be equal and non-null, and neither may be contained in the
                    // URL.
                    if(historyTitle != null && viewTitle != null && viewTitle.equals(historyTitle)
                            && !url.contains(viewTitle) && !url.contains(historyTitle)) {

                        final OnItemChangeListener onItemChangeListener =
                                ((BaseWebView) view).getOnItemChangeListener();
                        // Error path: the last failing URL, or a title WebErrorUtils recognises as
                        // an error, reports a fixed network-trouble title and raises onError
                        // unless already in the error state.
                        if(url.equals(failingUrl) || WebErrorUtils.isErrorTitle(
                                webView.getContext(), historyTitle)) {
                            historyTitle = "网络不畅";
                            if (!isInErrorState) {
                                onReceivedError(webView, WebViewClient.ERROR_CONNECT,
                                        historyTitle, url);
                            }
                        } else {
                            if (onItemChangeListener != null) {
                                // Recovery waits 200 ms, so an error or page start arriving in
                                // that window cancels it.
                                initHandler(webView);
                                handler.sendEmptyMessageDelayed(REMOVE_ERROR_VIEW, 200);
                            }
                        }
                        if(onItemChangeListener != null) {
                            onItemChangeListener.onTitleChanged(historyTitle);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ((BaseWebView) view).setPageFinished(false);
        if(handler != null && handler.hasMessages(REMOVE_ERROR_VIEW)){
            handler.removeMessages(REMOVE_ERROR_VIEW);
        }
        // A retry of the failing URL forgets it, so a later successful finish of that URL is not
        // taken as an error.
        if(url.equals(failingUrl)) {
            failingUrl = "";
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.failingUrl = failingUrl;
        if (handler != null && handler.hasMessages(REMOVE_ERROR_VIEW)) {
            handler.removeMessages(REMOVE_ERROR_VIEW);
        }
        // onError fires once per error state; repeated errors only update failingUrl.
        if (!isInErrorState) {
            final OnItemChangeListener onItemChangeListener =
                    ((BaseWebView) view).getOnItemChangeListener();
            if (onItemChangeListener != null) {
                isInErrorState = true;
                onItemChangeListener.onError();
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error) {
        // 证书校验失败时取消加载
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;
        // Returns true when the URL was handled here. The sms and dial schemes start activities,
        // an empty URL returns false, and anything else is loaded through BaseWebView.loadUrl,
        // which posts it to the view's handler.
        if (url.startsWith("smsto:")) {
            ret = true;
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            view.getContext().startActivity(it);
        } else if (url.startsWith("wtai://wp/mc;")) {
            ret = true;
            Intent it = new Intent(Intent.ACTION_DIAL,
                    Uri.parse("tel:" + url.substring(13)));
            view.getContext().startActivity(it);
        } else if (url.startsWith("tel:")) {
            ret = true;
            Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            view.getContext().startActivity(it);
        } else if(TextUtils.isEmpty(url)) { // 地址为空直接返回不可处理
        } else {
            view.loadUrl(url);
            ret = true;
        }
        return ret;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm,
            String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg,
            Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
            Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }


    private void initHandler(BaseWebView view) {
        if (handler == null) {
            // Uses the default Handler constructor, which binds to the calling thread's Looper:
            // the thread delivering onPageFinished.
            handler = new WebViewErrorHandler(this, view);
        }
    }
}
