/*
 * Overlay layer that shows a randomly picked local HTML file in an offline WebView. The WebView is
 * built by a handler message sent 3 seconds after construction, and showAd does nothing until
 * then. Touch events feed TouchGesture, and a horizontal long swipe reports GOTO_ADS or FINISH to
 * the callback. Any shorter move reports IGNORE.
 */
package com.baidu.shucheng91.bookread.ndb.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.shucheng91.bookread.ndb.util.TouchGesture;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.d.b.StorageResult;

import java.io.File;

public class AdView extends BaseLayerView {

	/**
	 * Relative directories that StoragePaths resolves against device storage.
	 */
	public static final String ADS_DIR = File.separator + "download" + File.separator + "magazineAd" + File.separator;
	public static final String AD_ZIP_PATH = ADS_DIR + "ad.zip";
	public static final String CONTENT_DIR = ADS_DIR + "content" + File.separator;

	private static final int MSG_INIT_WEB_VIEW = 4;

	private WebView webView;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling the pending init message stops a WebView from being created after the view
		// has left the window.
		this.release();
		this.cancelMessage(MSG_INIT_WEB_VIEW);
		super.onDetachedFromWindow();
	}

	@Override
	protected int getLayoutResource() {
		// Zero makes BaseLayerView inflate nothing and pass null to initContent.
		return 0;
	}

	@Override
	protected void initContent(ViewGroup content) {
		// Runs inside the base-class constructor, which is why the handler must already exist.
		this.sendDelayed(MSG_INIT_WEB_VIEW, 3000L);
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		// Exceptions from child focus dispatch are logged and swallowed rather than propagated.
		try {
			super.dispatchWindowFocusChanged(hasFocus);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	private void createWebView() {
		FrameLayout adsFrame = new FrameLayout(getContext());
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		adsFrame.setBackgroundColor(Color.argb(240, 255, 255, 255));
		this.addView(adsFrame, lp);

		// Uses the application context, so the WebView does not hold the hosting context.
		webView = new WebView(getContext().getApplicationContext());
		adsFrame.addView(webView, lp);

		this.configureWebView();
	}

	@Override
	public void setBaseLayer(Layer layer, Object... extra) {
		// The layer and extra arguments are ignored; setting any layer just shows an ad.
		this.showAd();
	}

	@SuppressWarnings("deprecation")
	public void showAd() {
		if (webView == null) return;

		// With no HTML file found, the old page is cleared and the frame still slides in blank.
		File webUri = this.getAd();
		if (webUri != null) {
			webView.loadUrl(Uri.fromFile(webUri).toString());
		} else {
			webView.clearView();
		}

		setVisibility(View.VISIBLE);
		((View) webView.getParent()).startAnimation(this.getFadeInAnimation());
	}

	private File getAd() {
		// The primary path is used only when the storage result reports sufficient space.
		StorageResult sr = StoragePaths.resolveStorageFile(
				CONTENT_DIR, 0L);
		String filePath = null;
		if (sr.isSufficientSpace()) {
			filePath = sr.getPrimaryPath();
		}
		if (filePath == null) {
			return null;
		}
		File[] adFiles = new File(filePath).listFiles(new HtmlFileFilter());
		if (adFiles == null || adFiles.length == 0) {
			return null;
		}
		// Math.random() is below 1, so the index stays in range; with 3 files, 0.99 * 3 = 2.97
		// truncates to 2.
		int i = (int) ((Math.random() * adFiles.length));
		return adFiles[i];
	}

	private Animation getFadeInAnimation() {
		// Slides in from one own-width to the right over 300 ms, and fill is disabled.
		Animation fadeIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		fadeIn.setFillEnabled(false);
		fadeIn.setDuration(300L);
		return fadeIn;
	}

	@Override
	protected boolean shouldUseHandler() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		TouchGesture.track(event);

		// Consumes ACTION_DOWN and ACTION_MOVE events so later moves keep arriving; other actions
		// return false after the children see them.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Resetting before notifying stops later moves of the same swipe from firing again. A
			// long swipe in another direction notifies nothing.
			if (TouchGesture.isLongSwipe()) {
				if (TouchGesture.matchesDirection(View.FOCUS_LEFT)) {
					TouchGesture.reset();
					this.notifyCallback(BaseLayerView.GOTO_ADS);
				} else if (TouchGesture.matchesDirection(View.FOCUS_RIGHT)) {
					TouchGesture.reset();
					this.notifyCallback(BaseLayerView.FINISH);
				}
			} else {
				this.notifyCallback(BaseLayerView.IGNORE);
			}

			super.dispatchTouchEvent(event);
			return true;
		case MotionEvent.ACTION_DOWN:
			super.dispatchTouchEvent(event);
			return true;
		default:
			super.dispatchTouchEvent(event);
			return false;
		}
	}

	@Override
	public void release() {
		if (webView != null) {
			webView.clearView();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_INIT_WEB_VIEW:
			this.createWebView();
			break;
		default:
			break;
		}
	}

	private void configureWebView() {
		try {
			// Network access, network images and JavaScript are all off. GBK decodes pages that
			// declare no charset.
			webView.setNetworkAvailable(false);
			webView.setSaveEnabled(false);
			WebSettings settings = webView.getSettings();
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(false);
			settings.setJavaScriptEnabled(false);

			settings.setDefaultFixedFontSize(15);
			settings.setDefaultFontSize(15);
			settings.setMinimumFontSize(15);
			settings.setDefaultTextEncodingName("GBK");
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			settings.setSavePassword(false);
			settings.setSaveFormData(false);
			settings.setBlockNetworkImage(true);
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

}
