package com.baidu.shucheng.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.view.webview.BaseWebView;

/**
 * Screen showing one page of the store (or any address) in a web view: the page's title on top,
 * pull to reload, and back going back in the page history before closing the screen.
 */
public class CommWebViewActivity extends BaseActivity {

    /** Extra: the address to show. */
    public static final String EXTRA_URL = "url";

    private BaseWebView webView;
    private TextView titleView;

    /** Opens url in a new screen. */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String url) {
        openUrl(context, url);
    }

    /** Opens the search page of the store. */
    public static void openSearchHome(Context context) {
        openUrl(context, NetParameters.getSearchUrl(null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comm_pop_webview);
        titleView = (TextView) findViewById(R.id.title);
        RefreshGroup refreshGroup = (RefreshGroup) findViewById(R.id.book_store_pulllayout);
        View errorView = findViewById(R.id.book_store_errorview);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView.setOnClickListener(new ReloadClickListener(this));
        }
        webView = (BaseWebView) findViewById(R.id.book_store_webview);
        new WebViewController(webView, titleView, refreshGroup, null, errorView).bindListeners();
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Shows text (the words searched) in place of the page title. */
    public void setSearchText(String text) {
        if (titleView != null && text != null) {
            titleView.setText(text);
        }
    }

    /**
     * The page offers its own search, so the screen must show no search button of its own. This
     * screen has none (search opens through {@link #openSearchHome}), so there is nothing to hide.
     */
    public void hideSearchIcon() {
    }

    final void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /** Reloads the page when its error view is tapped. */
    static class ReloadClickListener implements View.OnClickListener {
        final CommWebViewActivity activity;

        ReloadClickListener(CommWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            v.setVisibility(View.GONE);
            activity.reload();
        }
    }
}
