/*
 * A bottom-anchored dialog that shows a web page in a pull-to-refresh container. onCreate inflates
 * the layout, finds the title, refresh group, error view and web view, and adds a hidden loading
 * overlay to the refresh group. A WebViewController then joins them through WebViewEventHandler
 * and PullRefreshHandler. loadUrl must go through show(), because the views exist only after
 * onCreate. The back key walks back through the web history before it closes the dialog.
 */
package com.baidu.shucheng.ui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.device.SysInfo;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseDialog;
import com.baidu.shucheng91.common.StatusBarHelper;
import com.baidu.shucheng91.common.view.RefreshGroup;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.view.webview.BaseWebView;

public class WebPopupDialog
        extends BaseDialog {

    /**
     * Kept for resources, for the Activity check on the status bar and for the screen width in
     * show().
     */
    private Context context;
    private BaseWebView webView;
    private RefreshGroup refreshGroup;
    private TextView titleView;
    private LinearLayout loadingLayout;

    public WebPopupDialog(Context context) {
        super(context, R.style.common_dialog_display_style);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comm_pop_webview);

        titleView = (TextView) findViewById(R.id.title);
        refreshGroup = (RefreshGroup) findViewById(R.id.book_store_pulllayout);
        View errorview = findViewById(R.id.book_store_errorview);

        // Touches on the container end here, so they do not reach the activity behind the dialog.
        findViewById(R.id.main_container).setOnTouchListener(new ConsumeTouchListener(this));

        webView = (BaseWebView) findViewById(R.id.book_store_webview);
        initLoadingView();
        // The controller is not stored; the listeners it installs hold the only references to it.
        new WebViewController(webView, titleView, refreshGroup, loadingLayout, errorview).bindListeners();
    }

    /**
     * Builds a white full-size overlay with a centred spinner. The spinner's width is the
     * loading_wh dimension, its height is loading_ht, and it sits 10 dp from the top. The overlay
     * starts GONE, and WebViewEventHandler shows it on the first progress update.
     */
    private void initLoadingView() {
        if (context instanceof Activity) {
            StatusBarHelper.getHeight((Activity) context);
        }

        int contentHeight = context.getResources().getDimensionPixelOffset(R.dimen.loading_ht);
        int textMarginTop = AppUtils.dipToPx(10.0F);

        // loading layout shown over the webview while a page loads
        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setBackgroundResource(R.color.white);

        FrameLayout.LayoutParams loadingLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        loadingLayoutParams.gravity = Gravity.CENTER;
        // Added to the refresh group, not to the web view, so it covers the page area while the
        // pull header stays usable.
        refreshGroup.addView(loadingLayout, loadingLayoutParams);

        // loading spinner
        ProgressBar tipImage = new ProgressBar(context);
        tipImage.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.tag_scroll_loading));
        LinearLayout.LayoutParams tipLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLayoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.loading_wh);
        tipLayoutParams.height = contentHeight;
        tipLayoutParams.gravity = Gravity.CENTER;
        tipLayoutParams.topMargin = textMarginTop;
        loadingLayout.addView(tipImage, tipLayoutParams);

        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        // The window is configured after super.show(): it slides in from the bottom with the popup
        // animation and spans the full screen width.
        super.show();

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.common_pop_webview_dialog_anim_style);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = SysInfo.getScreenWidth(context);
        window.setAttributes(params);
    }

    /**
     * show() comes first because a dialog runs onCreate during its first show, and webView is null
     * until then.
     */
    public void loadUrl(String url) {
        show();
        webView.loadUrlWithFlag(url,true);
    }

    /**
     * Returns true when a history step was taken, so the caller knows whether to close the dialog.
     */
    private boolean handleBack() {
        if ((webView != null) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both cases: it either goes back one page or dismisses the
        // dialog. It never passes to super.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handleBack()) {
                dismiss();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
