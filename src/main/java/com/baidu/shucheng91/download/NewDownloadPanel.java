/*
 * Dialog-width activity that shows a titled prompt for one download passed in the launching
 * intent. It binds to DownloadManagerService on resume and unbinds on pause. Connection handling,
 * button clicks and progress updates live in the three helper objects it creates with itself as
 * owner. Those helpers reach back through the package-visible fields, so onCreate fills
 * downloadData and the views before any connection can arrive.
 */
package com.baidu.shucheng91.download;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.common.widget.DialogTitle;

public class NewDownloadPanel extends BaseActivity {

	// 启动数据
	DownloadData downloadData = null;

	/**
	 * Package-visible so the helper objects built with this activity can read and set it.
	 */
	DownloadServiceInterface service = null;

	// 点击事件监听
	private View.OnClickListener clickListener = new DownloadPanelClickListener(this);
	// service连接回调
	private ServiceConnection serviceConnection = new DownloadServiceInitializer(this);

	// 下载监听
	DownloadClientStub progressListener = new DownloadStatusListener(this);

	// 是否绑定到service
	private boolean bound;

	/**
	 * onCreate sets no maximum here, so the bar keeps whatever its layout declares.
	 */
	ProgressBar progressBar;

	TextView progressText;

	@Override
	public ActivityType getActivityType() {
		return ActivityType.new_download_panel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_download);

		Display display = getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window is sized to 85% of the display width.
		p.width = (int) ((display.getWidth()) * 0.85f);

		getWindow().setAttributes(p);
		downloadData = getIntent().getParcelableExtra("download_data");
		downloadData = getIntent().getParcelableExtra("download_data");
		// A nonzero flag makes DownloadNotifier.showNotification skip this data, so no status-bar
		// notification is shown for it.
		downloadData.setExtraFlag(1);

		DialogTitle dialogTitle = (DialogTitle) findViewById(R.id.alertTitle);

		String cleanTitle = downloadData.getCleanTitle();
		// The task's clean title is formatted into the title string resource.
		dialogTitle.setText(getString(R.string.new_download_title, cleanTitle));

		// 获得进度 条
		progressBar = (ProgressBar) findViewById(R.id.downloadprogress);
		progressText = (TextView) findViewById(R.id.progresstext);

		// 设置点击事件
		((Button) findViewById(R.id.btn_left)).setOnClickListener(clickListener);
		((Button) findViewById(R.id.btn_right)).setOnClickListener(clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 通过aidl跟service 连接
		initFragmentManager();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止连接到service
		unbindService3();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initFragmentManager() {
		// The bound flag keeps repeated resumes from binding twice and lets onPause unbind only
		// what was bound.
		if (!this.bound) {
			ServiceHelper.getInstance().bindService(getApplicationContext(),
					DownloadManagerService.class, null, serviceConnection, Context.BIND_AUTO_CREATE, true);
			bound = true;
		}
	}

	private void unbindService3() {
		if (bound) {
			ServiceHelper.getInstance().unbindService(getApplication(), DownloadManagerService.class,
					serviceConnection, !NdbProgressHelper.isNdbEnabled());
			bound = false;
		}
	}
}
