/*
 * Shows an editor prefilled with the share text for one platform, chosen by the ShareData extra,
 * and enforces that platform's length limit before sharing. onCreate first runs
 * initFragmentManager, which sets shareType, shareContent, maxWordCount and countWords.
 * setupWindow then builds the views from those fields, so the two must run in that order. The
 * title-bar buttons go to ShareActivityClickListener, which calls setupStatusBarView to check the
 * text. Updates such as the remaining-count tip and finishing go through messages to handler12.
 */
package com.baidu.shucheng91.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.netprotocol.netreader.NetConstants;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.SlidingBackActivity;
import com.baidu.shucheng91.share.helper.QqShareHelper;
import com.baidu.shucheng91.share.helper.ShareData;

public class ShareActivity extends SlidingBackActivity {

	ShareData shareData; 	// 分享数据对象
	String shareType;		// 平台（sina、tengxun、weixin、weixinCircle、qq）

	public int maxWordCount;// 最大输入字数
	private boolean countWords = true;	// 是否计算字数
	private String shareContent;	// 分享内容
	private String titleText;	// 标题

	TextView tipsView;		// 显示可写字数
	EditText contentEdit;	// 分享内容

	private TextWatcher textWatcher = new ShareTextWatcher(this);	// 实现输入字数变化监听

	/**
	 * Message 1100 refreshes the remaining-count tip, 1200 hides the waiting overlay and finishes,
	 * and 1300 shows the soft keyboard.
	 */
	Handler handler12 = new ShareActivityHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_share);
		initFragmentManager();
		setupWindow();
	}

	private void initFragmentManager() {
		// A missing extra gives an empty ShareData, and an empty url falls back to the resolved
		// default page, so later code reads shareData without a null check.
		shareData = (ShareData) getIntent().getSerializableExtra("shareData");
		if (shareData == null) {
			shareData = new ShareData();
		}
		if (TextUtils.isEmpty(shareData.getUrl())) {
			shareData.setUrl(NetConstants.resolveServerUrl("http://books.example/NewIndex.aspx"));
		}

		shareType = shareData.getExtra();
		shareContent = shareData.getContent();
		String platformName = null;
		// Only "sina", "tengxun" and "qq" set a word limit. The two "weixin" types turn counting
		// off instead, so their maxWordCount stays 0 and is never compared.
		if ("sina".equals(shareType)) {
			platformName = getString(R.string.share_sina);
			maxWordCount = 140;
		} else if ("tengxun".equals(shareType)) {
			platformName = getString(R.string.share_tengxun);
			maxWordCount = 140;
		} else if ("weixin".equals(shareType)) {
			platformName = getString(R.string.share_weixin);
			countWords = false;
		} else if ("weixinCircle".equals(shareType)) {
			platformName = getString(R.string.share_weixin_circle);
			countWords = false;
		} else if("qq".equals(shareType)) {
			platformName = getString(R.string.share_qq);
			// Trims the "qq" text: "A《B》：hi#tag" becomes "A《B》：hi" after the '#' cut and then "hi"
			// after the "》：" cut; text that ends with "》：" keeps its prefix.
			if (shareContent.contains("#")) {
				shareContent = shareContent.split("#")[0];
			}
			if (shareContent.contains("》：") && !shareContent.endsWith("》：")) {
				shareContent = shareContent.split("》：")[1];
			}
			maxWordCount = 50;
		}
		titleText = getString(R.string.share_format,platformName);
	}

	private void setupWindow() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(titleText);

		ImageButton leftButton = (ImageButton) findViewById(R.id.left_view);
		leftButton.setOnClickListener(clickListener);
		ImageButton rightButton = (ImageButton) findViewById(R.id.right_view);
		rightButton.setImageResource(R.drawable.title_share_sel);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(clickListener);

		tipsView = (TextView) findViewById(R.id.tips);
		// The tip view and the length listener exist only when counting is on.
		tipsView.setVisibility(countWords ? View.VISIBLE : View.GONE);
		contentEdit = (EditText) findViewById(R.id.content);
		contentEdit.setText(shareContent);
		if (countWords) {
			contentEdit.addTextChangedListener(textWatcher);
		}
		// Places the cursor after the prefilled text so typing continues at its end.
		if (contentEdit.getText() instanceof Spannable) {
			Selection.setSelection(contentEdit.getText(),
					contentEdit.getText().length());
		}
		// The tip is filled once here from the prefilled text; with a limit of 140 and 20
		// characters it reads 120.
		handler12.sendEmptyMessage(1100);
	}

	/**
	 * Returns the edited text when it may be shared, or null after showing a toast. That happens
	 * for empty text, or for more than maxWordCount characters while counting is on: 141
	 * characters for "sina" is rejected. It also returns null when contentEdit is not set yet.
	 */
	final String setupStatusBarView() {
		String content = null;
		if (contentEdit != null) {
			CharSequence cs = contentEdit.getText();
			content = !TextUtils.isEmpty(cs) ? cs.toString() : null;
			if (TextUtils.isEmpty(content)) {
				Toaster.showShort(getString(R.string.share_content_empty));
				return null;
			} else if (countWords && content.length() > maxWordCount) {
				Toaster.showStringWithGravity(
						getString(R.string.note_word_exceed, maxWordCount)
								.toString(), Gravity.CENTER_VERTICAL, 0);
				return null;
			}
		}
		return content;
	}

	private View.OnClickListener clickListener = new ShareActivityClickListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes only on the first press of back while isDoubleTap() holds, and returns false in
		// every case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& isDoubleTap()) {
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to QqShareHelper, whatever its request code.
		QqShareHelper.onActivityResult(requestCode, resultCode, data);
	}
}
