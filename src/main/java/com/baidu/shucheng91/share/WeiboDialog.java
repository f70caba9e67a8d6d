/*
 * Runs a web sign-in for a share platform inside a full-screen translucent dialog: a WebView loads
 * url, and WeiboWebViewClient watches each page for the platform's callback address. For tencent,
 * parseTokenUrl reads the tokens from the redirect, saves them and passes them to
 * callback.onResult. For sina, handleAuthResult turns the redirect's query into onComplete,
 * onCancel or onError. handleBack either steps back in the page history or tears the WebView down
 * through releaseWebView. A waiting overlay covers page loads until each page finishes.
 */
package com.baidu.shucheng91.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.share.helper.AuthListener;
import com.baidu.shucheng91.share.helper.ShareException;
import com.baidu.shucheng91.share.sina.SinaParser;
import com.baidu.shucheng91.share.tencent.PrefsHelper;
import com.baidu.shucheng91.share.tencent.ShareInfo;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.PageTurnCallback;
import com.baidu.shucheng91.util.SwipeListener;
import com.baidu.shucheng91.util.WaitingOverlay;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.websettings.WebSettingsCompat;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;

public class WeiboDialog extends Dialog {

	private Context context;		// 上下文
	private String url;				// 分享链接
	ShareChannel platform;			// 渠道
	// 授权回调接口（新浪与腾讯共用）
	AuthListener callback;

	TextView titleLabel;
	private WebView webView;

	private WaitingOverlay waitingDialog;	//加载时，覆盖显示

	private static int dialogTheme = android.R.style.Theme_Translucent_NoTitleBar;

	//是不是但会主页流程
	boolean goingBack = false;
	/**
	 * Set once the tencent tokens are parsed, so later redirects that still carry access_token are
	 * not parsed again.
	 */
	boolean authorized = false;
	private Handler handler = new Handler();
	private PageTurnCallback authListener = new WeiboDismissCallback(this);
	/**
	 * Sees every touch before the dialog does; it is built in onCreate from authListener.
	 */
	private SwipeListener touchHelper;
	//layout params for webview
	static FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);
	private RelativeLayout webContainer;
	private FrameLayout rootLayout;
	/**
	 * While false, onCreate goes full screen, no title bar is added, and handleBack always
	 * releases the WebView.
	 */
	private boolean showTitleBar = false;
	/**
	 * The page where history stepping stops; handleBack compares it with the current url.
	 */
	private String initialUrl = "";

	/**
	 * @param context	微博分享弹出框
	 * @param url		分享微博链接
	 * @param callback  回调
	 * @param platform  平台（腾讯、新浪）
	 */
	public WeiboDialog(Context context, String url,
			AuthListener callback, ShareChannel platform) {
		// Uses the shared translucent, title-less theme.
		super(context, dialogTheme);
		this.context = context;
		this.url = url;
		this.callback = callback;
		this.platform = platform;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate adds content.
		if (!showTitleBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);	//无标题
			getWindow().
			setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);

		// Hides the host's overlay once the dialog takes over, since the dialog shows its own
		// while pages load.
		if (context != null && (Activity) context instanceof ShareMenuActivity) {
			((ShareMenuActivity) context).hideWaiting();
		} else if (context != null && (Activity) context instanceof BaseActivity) {
			((BaseActivity)context).hideWaiting();
		}
		getWindow().setFeatureDrawableAlpha(0, 0); 
		getWindow().setWindowAnimations(R.style.WeiboDialogAnimation);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		touchHelper = new SwipeListener((Activity) context, authListener);
		rootLayout = new FrameLayout(getContext());
		initWebView();
		// rootLayout is filled by initWebView before it is added as content.
		addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void addTitleBar() {
		View v = View.inflate(getContext(), R.layout.top_common, null);
		if (v == null || rootLayout == null) {
			return;
		}
		
		rootLayout.addView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		View back = v.findViewById(R.id.common_back);
		back.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		back.setOnClickListener(new WeiboCloseListener(this));
		SkinColorFilter.getInstance().applyToView(back, false);
		titleLabel = (TextView) v.findViewById(R.id.name_label);
	}

	protected void handleBack(boolean force) {
		AppUtils.hideSoftInputFromView(webView);
		// A TROChapterActivity on top of the stack is finished whichever branch follows.
		Activity act = ActivityStack.getInstance().getTopActivity();
		if (act != null && act instanceof TROChapterActivity) {
			act.finish();
		}
		// Example: with a title bar shown, no force, pages in history and a current url different
		// from initialUrl, it goes back one page. Every other case dismisses and releases.
		if (!showTitleBar || force) {
			releaseWebView();
		} else if (webView != null && webView.canGoBack() && !initialUrl.equals(webView.getUrl())) {
			goingBack = true;
			webView.goBackOrForward(-1);
		} else {
			releaseWebView();
		}
	}

	private void releaseWebView() {
		// Dismisses first, then detaches the WebView from its container before destroying it. Any
		// exception during cleanup is ignored, so the dismissal still stands.
		this.dismiss();
		try {
			hideWaiting();
			if (webView != null) {
				webContainer.removeView(webView);
				webView.stopLoading();
				webView.removeAllViews();
				webView.destroy();
			}
		} catch (Exception e) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		webContainer = new RelativeLayout(getContext());
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		// JavaScript is on for the sign-in pages, and the wide viewport with overview mode zooms
		// them out to the screen width.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		WebSettingsCompat.setLoadWithOverviewMode(settings, true);
		webView.requestFocus();
		webView.requestFocusFromTouch();
		webView.setWebViewClient(new WeiboWebViewClient(this));
		webView.setWebChromeClient(new WeiboWebChromeClient(this));
		// The clients are set before loading starts, so the first page's events reach them.
		webView.loadUrl(url);
		webView.setLayoutParams(fullLayoutParams);

		FrameLayout.LayoutParams vlp =
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// With a title bar, the page is pushed down 44 dp to sit below it.
		if (showTitleBar) {
			vlp.gravity = Gravity.TOP;
			vlp.topMargin = AppUtils.dipToPx(44.0F);
		}
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setBackgroundColor(0);
		webContainer.addView(webView, rlp);
		webContainer.setGravity(Gravity.CENTER);
		rootLayout.addView(webContainer, vlp);

		if (showTitleBar) {
			addTitleBar();
		}
	}

	/**
	 * A page with error_code but no error is reported through onError. A
	 * non-numeric error_code makes parseInt throw.
	 */
	void handleAuthResult(WebView webView, String url) {
		// An "access_denied" error calls onCancel whatever the code. Any other error or code calls
		// onError, using code 0 when only error is present: error=x gives ShareException("x", 0),
		// and error=x&error_code=5 gives code 5. When neither key is present, onComplete gets the
		// whole bundle.
		Bundle bundle = SinaParser.parseUrl(url);
		String error = bundle.getString("error");
		String errorCode = bundle.getString("error_code");
		if (error != null || errorCode != null) {
			if ("access_denied".equals(error)) {
				callback.onCancel();	//用户授权异常
			} else {
				if (errorCode == null) {
					callback.onError(new ShareException(error, 0));
				} else {
					callback.onError(new ShareException(error,
							Integer.parseInt(errorCode)));
				}
			}
		} else {
			callback.onComplete(bundle);
		}
	}

	/**
	 * 解析腾讯微博授权跳转链接
	 * @param reurnURL
	 */
	public void parseTokenUrl(String reurnURL) {
		// Relies on a fixed order after '#': token, expiry, open id, open key, refresh token, an
		// unused sixth pair, name, nick. Fewer than eight pairs, no '#', or a pair without '='
		// throws ArrayIndexOutOfBoundsException.
		String[] returnStr = reurnURL.split("#")[1].split("&");
		String access_token = returnStr[0].split("=")[1];
		String expires_in = returnStr[1].split("=")[1];
		String open_id = returnStr[2].split("=")[1];
		String open_key = returnStr[3].split("=")[1];
		String refresh_token = returnStr[4].split("=")[1];
		String name = returnStr[6].split("=")[1];
		String nick = returnStr[7].split("=")[1];

		// Nothing is saved or reported when the token is empty, and the dialog stays open.
		if (access_token != null && !"".equals(access_token)) {
			PrefsHelper.save(context,
					"ACCESS_TOKEN", access_token);
			PrefsHelper.save(context,
					"EXPIRES_IN", expires_in);
			PrefsHelper.save(context,
					"OPEN_ID", open_id);
			PrefsHelper.save(context,
					"OPEN_KEY", open_key);
			PrefsHelper.save(context,
					"REFRESH_TOKEN", refresh_token);
			PrefsHelper.save(context,
					"NAME", name);
			PrefsHelper.save(context,
					"NICK", nick);

			PrefsHelper.save(context,
					"CLIENT_ID", String.valueOf(ShareConfig.tencentClientId));
			// Stored in seconds: 12345 ms becomes "12".
			PrefsHelper.save(context,
					"AUTHORIZETIME", String.valueOf(System
							.currentTimeMillis() / 1000l));

			// Marked before the callback and the dismiss, so the client ignores any later redirect
			// with a token.
			authorized = true;
			ShareInfo info = new ShareInfo();
			info.accessToken = access_token;
			// expires_in must be numeric, or parseLong throws before onResult is called.
			info.expireTime = Long.parseLong(expires_in);
			info.openId = refresh_token;
			info.imageUrl = open_id;
			info.appName = open_key;
			
			callback.onResult(name, info);
			this.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back is acted on 300 ms later through WeiboHandler, and the key is never reported as
			// consumed.
			new WeiboHandler(this).sendEmptyMessageDelayed(0, 300L);
		}
		return false;
	}

	/**
	 * The overlay is created on first use, so isWaiting also builds it.
	 */
	public WaitingOverlay getWaiting() {
		if (waitingDialog == null) {
			waitingDialog = new WaitingOverlay(getContext());
		}
		return waitingDialog;
	}

	public void showWaiting(boolean focusable,int waitMessageId){
		if(!isWaiting()){
			getWaiting().setFocusable(focusable).show(waitMessageId);
		}
	}

	public void hideWaiting() {
		if (isWaiting()) {
			getWaiting().hide();
		}
	}

	public boolean isWaiting() {
		return getWaiting().isShowing();
	}

	/**
	 * When the host uses the resize soft-input mode, the keyboard is hidden and WeiboShowRunnable
	 * runs 150 ms later. Otherwise handleBack(true) releases the WebView at once. The method
	 * always returns false.
	 */
	public boolean handleBackKey() {
		if (isBackEnabled()) {
			if (AppUtils.hasSoftInputMode((Activity) context,
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)) {
				AppUtils.hideSoftInputFromView(webView);
				if (handler != null) {
					handler.postDelayed(new WeiboShowRunnable(this), 150L);
				}
			} else {
				handleBack(true);
			}
		}
		return false;
	}

	public boolean isBackEnabled() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The swipe helper sees each touch first; a touch it consumes never reaches the dialog's
		// views.
		return touchHelper.handleTouch(ev) ? true : super.dispatchTouchEvent(ev);
	}
}
