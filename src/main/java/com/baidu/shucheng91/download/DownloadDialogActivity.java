/*
 * Shows the download-finished dialog for one task. onCreate reads a DownloadData from the intent
 * extra, then fills the message text and wires the yes and no buttons. Each onStart posts a
 * delayed message to the activity's handler.
 */
package com.baidu.shucheng91.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.browser.filebrowser.BookFileOpener;

public class DownloadDialogActivity extends BaseActivity {
	private TextView messageView;
	/**
	 * These fields are left package-private, so helper classes built with this activity can reach
	 * them.
	 */
	Button yesButton;
	private Button noButton;
	DownloadData downloadData;
	BaseActivity activity;
	BookFileOpener fileBrowserHelper;
	
	private Handler handler = new DownloadDialogHandler(this);
	
	private View.OnClickListener yesListener = new YesClickListener(this);

	private View.OnClickListener noListener = new NoClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_download_message);
		// initData must run first, because initFragmentManager reads downloadData.
		initData();
		initFragmentManager();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends message 1000 to the handler after 200 ms. This happens on every onStart, not just
		// the first.
		handler.sendEmptyMessageDelayed(1000, 200);
	}

	private void initFragmentManager() {
		messageView = (TextView) findViewById(R.id.message_content);
		if (downloadData != null) {
			messageView.setText(DownloadManager.describe(downloadData.getHeader(), downloadData.getState()));
		} else {
			messageView.setText(R.string.title_download_end);
			Toaster.showResource(R.string.title_download_end);
		}

		yesButton = (Button) findViewById(R.id.btn_yes_download_end);
		yesButton.setOnClickListener(yesListener);
		noButton = (Button) findViewById(R.id.btn_no_download_end);
		noButton.setOnClickListener(noListener);
	}

	private void initData() {
		activity = this;
		Intent intent = getIntent();
		// The extra key must match the one used by whoever starts this activity. A missing extra
		// leaves downloadData null.
		downloadData = (DownloadData) intent.getParcelableExtra("code_download_data");
		fileBrowserHelper = BookFileOpener.create(activity);
	}

}
