/*
 * Runs a full-screen, title-less host whose only content is a share menu dialog, opened at once in
 * onCreate. createMenuView always offers three entries and adds the "weixin", "weixinCircle" and
 * "qq" rows only when their checks pass. Every row reports to ShareMenuClickListener, which calls
 * back into shareViaSms, shareWithType, appendContent and setupStatusBarView. The dialog and a
 * lazily made waiting overlay are owned here. initFragmentManager releases both on pause when
 * shouldFinish is set, and again on destroy.
 */
package com.baidu.shucheng91.share;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.baidu.netprotocol.netreader.NetConstants;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.search.wxapi.WXApiManager;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.FeatureFlags;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.share.helper.QqShareHelper;
import com.baidu.shucheng91.share.helper.ShareData;
import com.baidu.shucheng91.share.helper.SinaShareHelper;
import com.baidu.shucheng91.tip.Tip;
import com.baidu.shucheng91.tip.TipBuilder;
import com.baidu.shucheng91.tip.TipType;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.WaitingOverlay;

public class ShareMenuActivity extends BaseActivity {

	ShareData shareData; 				// 分享数据对象
	private CommonDialog menuDialog;
	/**
	 * Both flags are read once, when the activity object is built, so a later install is not seen
	 * by this menu.
	 */
	private boolean weixinInstalled = WXApiManager.getInstance().isApiAvailable();	// weixin是否安装
	private boolean weixinCircleInstalled = WXApiManager.getInstance().isTimelineSupported();	// 支持微信分享朋友圈
	private boolean qqInstalled;	// qq是否安装

	/**
	 * When set, and the share data is not auto-finishing, the next onPause closes the activity.
	 */
	boolean shouldFinish = false;	// 标识是否需要finish

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		shareData = (ShareData) getIntent().getSerializableExtra("shareData");
		if (shareData == null) {
			shareData = new ShareData();
		}
		if (TextUtils.isEmpty(shareData.getUrl())) {
			shareData.setUrl(NetConstants.resolveServerUrl("http://books.example/NewIndex.aspx"));
		}
		// qqInstalled is filled before showDialog because the menu view reads it while it is being
		// built.
		qqInstalled = AppUtils.isPackageInstalled(this,"com.tencent.mobileqq");
		// Id 0 is the only dialog; the platform calls onCreateDialog for it and keeps the result.
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is not checked; each call builds a new dialog and replaces menuDialog.
		menuDialog = new DialogBuilder(this)
		.setTitle(R.string.note_share)
		.setNegativeButton(R.string.cancel, new CancelDialogListener(this))
		.create();
		menuDialog.setBodyView(createMenuView(), 0, 0, 0, 0);
		menuDialog.setOnKeyListener(new BackKeyListener(this));	
		return menuDialog;
	}

	private View.OnClickListener menuClickListener = new ShareMenuClickListener(this);

	private View createMenuView() {
		View view = View.inflate(this, R.layout.layout_share_menu, null);
		view.findViewById(R.id.share_to_sina).setOnClickListener(menuClickListener);
		view.findViewById(R.id.share_to_msg).setOnClickListener(menuClickListener);
		view.findViewById(R.id.share_to_email).setOnClickListener(menuClickListener);

		// A restricted account hides both "weixin" rows even when the app supports them.
		if (weixinInstalled
				&& !AccountManager.getInstance().isRestricted()) {
			LinearLayout layout = ((LinearLayout) view
					.findViewById(R.id.share_to_weixin));
			layout.setVisibility(View.VISIBLE);
			layout.setOnClickListener(menuClickListener);
			view.findViewById(R.id.line_weixin).setVisibility(View.VISIBLE);
		}

		if (weixinCircleInstalled
				&& !AccountManager.getInstance().isRestricted()) {
			LinearLayout layout = ((LinearLayout) view
					.findViewById(R.id.share_to_weixin_circle));
			layout.setVisibility(View.VISIBLE);
			layout.setOnClickListener(menuClickListener);
			view.findViewById(R.id.line_weixin_circle).setVisibility(View.VISIBLE);
		}

		// The "qq" row needs the package installed and FeatureFlags.isDisabled() to return true.
		if (qqInstalled
				&& FeatureFlags.isDisabled()) {
			LinearLayout layout = ((LinearLayout) view
					.findViewById(R.id.share_to_qq));
			layout.setVisibility(View.VISIBLE);
			layout.setOnClickListener(menuClickListener);
			view.findViewById(R.id.line_qq).setVisibility(View.VISIBLE);
		}

		return view;
	}


	final void shareViaSms() {
		TipBuilder builder = new TipBuilder(this);
		builder.setType(TipType.SMS);
		Tip tip = builder.build();
		// A remembered tip closes the menu first and leaves the SMS to ShareMenuActionListener;
		// otherwise the composer opens at once.
		if (tip.isRemembered()) {
			if (menuDialog != null) {
				menuDialog.dismiss();
			}
			tip.show(new ShareMenuActionListener(this));
		} else {
			setupWindow();
		}
	}

	final void setupWindow() {
		// An "smsto:" uri without a number opens the composer with no recipient and the share
		// content as its body; the activity then finishes.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", shareData.getContent());
		startActivity(intent);
		finish();
	}

	// 分享对应图片到对应渠道
	void shareWithType(ShareData shareData, final int shareType) {
		// The image is loaded asynchronously, and ShareMenuImageCallback receives it together with
		// the data and shareType.
		new DrawableLoader().loadAsync(0, null,
				shareData.getImageUrl(), 0,
				new ShareMenuImageCallback(this, shareData , shareType));
	}

	void appendContent(ShareData shareData, final String content) {
		// Appends to the url, not to the content: a url "X" with content "?a=1" becomes "X?a=1",
		// and an empty url is left unchanged.
		String desc = shareData.getUrl();
		if (!TextUtils.isEmpty(desc)) {
			shareData.setUrl(desc + content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to QqShareHelper before the Sina check below.
		QqShareHelper.onActivityResult(requestCode, resultCode, data);
		// Sina gets the result only while a sign-in is under way.
		if (SinaShareHelper.helper != null)
			SinaShareHelper.helper.handleActivityResult(requestCode, resultCode, data);
	}

	final boolean setupStatusBarView() {
		boolean result = true;
		// Returns false, with a toast and the overlay hidden, when no network is available.
		if (!DownloadManager.isNetworkAvailable()) {
			Toaster.showShort(getString(R.string.common_message_netConnectFail));
			hideWaiting();
			result = false;
		}
		return result;
	}

	@Override
	protected void onPause() {
		// Dismisses the dialog and the overlay before finishing, so neither outlives the
		// activity's window.
		if (!shareData.isAutoFinish() && shouldFinish) {
			initFragmentManager();
			finish();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Runs on every destroy, so the dialog and overlay are released even when onPause did not
		// finish the activity.
		initFragmentManager();
		super.onDestroy();
	}

	public void initFragmentManager() {
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
		hideWaiting();
	}


	private WaitingOverlay waitingDialog;	//加载时覆盖 显示

	@Override
	public WaitingOverlay getWaiting() {
		// Built on first use, so isWaitingShown also creates the overlay.
		if (waitingDialog == null) {
			waitingDialog = new WaitingOverlay(this);
		}
		return waitingDialog;
	}

	@Override
	public void showWaitingWithFlag(boolean focusable, int waitMessageId) {
		// A second show while the overlay is visible is ignored, and hideWaiting does nothing when
		// nothing is showing.
		if (!isWaitingShown()) {
			getWaiting().setFocusable(focusable).show(waitMessageId);
		}
	}

	@Override
	public void hideWaiting() {
		if (isWaitingShown()) {
			getWaiting().hide();
		}
	}

	@Override
	public boolean isWaitingShown() {
		return getWaiting().isShowing();
	}

}
