/*
 * Dialog-width activity that starts one download passed in the launching intent and shows its
 * progress. It binds to DownloadManagerService on resume and unbinds on pause. On connect,
 * PanelServiceCallback stores the service, registers progressListener and adds the task.
 * PanelProgressListener then moves the bar and closes the panel, and PanelClickListener handles
 * the two buttons. Those helpers reach back through the package-visible fields, so onCreate must
 * fill downloadData and the views before the connection can arrive.
 */
package com.baidu.shucheng91.download;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.common.ServiceHelper;

/**
 * 下载面板
 */
public class DownloadPanel extends BaseActivity {

	// 启动数据
	DownloadData downloadData = null;

	// 通过aidl跟service 连接
	DownloadServiceInterface service = null;

	// 点击事件监听
	private View.OnClickListener clickListener = new PanelClickListener(this);
	// service连接回调
	private ServiceConnection serviceConnection = new PanelServiceCallback(this);
	// 下载监听
	DownloadClientStub progressListener = new PanelProgressListener(this);

	// 是否绑定到service
	private boolean bound;

	/**
	 * Its maximum is set to 1000, the same scale PanelProgressListener divides by 10 for the
	 * percent text.
	 */
	ProgressBar progressBar;

	TextView progressText;

	@Override
	public ActivityType getActivityType() {
		return ActivityType.download_panel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
	
		Display display = getWindowManager().getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// The window is sized to 85% of the display width: on a 720-pixel-wide display that is
		// 612.
		p.width = (int) ((display.getWidth()) * 0.85f);
	
		getWindow().setAttributes(p);
		// The launching intent must carry this extra, because the next line calls a method on it.
		downloadData = getIntent().getParcelableExtra("download_data");
		// A nonzero flag makes DownloadNotifier.showNotification skip this data, so the panel's
		// download gets no status-bar notification.
		downloadData.setExtraFlag(1);

		// 获得进度 条
		progressBar = (ProgressBar) findViewById(R.id.downloadprogress);
		// 默认100%
		progressBar.setMax(1000);
		progressBar.setProgress(0);
		progressText = (TextView) findViewById(R.id.progresstext);

		// 设置点击事件
		findViewById(R.id.download_button).setOnClickListener(clickListener);
		findViewById(R.id.exit_button).setOnClickListener(clickListener);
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
		unbindService2();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 将service 绑定到activity中，注册一个service 
	 * 通过serviceConnection回调设置到addTask中
	 */
	private void initFragmentManager() {
		// The bound flag keeps repeated resumes from binding twice and lets onPause unbind only
		// what was bound.
		if (!this.bound) {
			ServiceHelper.getInstance().bindService(
					getApplicationContext(), DownloadManagerService.class,
					null, serviceConnection, Context.BIND_AUTO_CREATE, true);
			bound = true;
		}
	}
	/**
	 * 将与service的activity解耦
	 */
	private void unbindService2() {
		if (bound) {
			ServiceHelper.getInstance().unbindService(getApplication(),
					DownloadManagerService.class, serviceConnection,
					!NdbProgressHelper.isNdbEnabled());
			this.bound = false;
		}
	}

}
