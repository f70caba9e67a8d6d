/*
 * Drives the title-bar download button of a screen and the purchase and menu dialogs it opens.
 * init looks up right_view2 in the activity, so it needs the layout already set; updateButton and
 * setRightViewVisible do nothing while that view is null. A tap opens either the batch-buy dialog
 * or a menu, and the dialog listeners call back through this controller's package-private fields.
 * requestRefresh, updateDownloadState and updateProgress only post coded messages to a
 * ProgressHandler.
 */
package com.baidu.shucheng91.zone.purchase;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.SaleBean.SaleInfo;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.skin.SkinColorFilter;
import com.baidu.shucheng91.zone.novelzone.ChapterCallback;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;

/**
 * 类描述：购书与下载提示栏控制器
 * 
 */
public class DownloadBarController {

	private ChapterCatalogManager chapterInfo;
	private CommonDialog dialog;
	private View.OnClickListener rightViewClickListener = new RightViewClickListener(this);
	private String source;
	private int type;
	Activity activity;
	ChapterProgressListener batchListener;
	TextView rightView;
	TaskListener retryListener;
	DownloadCallback actionListener;

	public DownloadBarController(Activity activity, String source, int type, String kChapterMenuTAG, ChapterCatalogManager chapterInfo) {
		this.activity = activity;
		this.source = source;
		this.type = type;
		this.chapterInfo = chapterInfo;
	}
	

	/**
	 * bindRightView hides the view and updateButton then shows it again, so after init the button
	 * is visible with the current task state.
	 */
	public void init() {
		initRightView();
		bindRightView();
		updateButton();
	}

	public void dismissDialog() {
		dismissCurrentDialog();
	}

	public void updateButton() {
		if (rightView != null) {
			rightView.setVisibility(TextView.VISIBLE);
			// Same look as bindRightView: while a task is alive, the progress text and waiting
			// icon for getTotal; otherwise no text and the plain batch background.
			boolean alive = DownloadTaskManager.isTaskAlive();
			int total =  DownloadTaskManager.getTotal();
			rightView.setText(alive ? getProgressText(total) : "");
            rightView.setBackgroundResource(alive ? getWaitingIcon(total) : R.drawable.title_batch_sel);
			SkinColorFilter.getInstance().applyToBackground(rightView, false);
		}
	}

	public void setRightViewVisible(boolean visible) {
		if (rightView != null) {
			// True gives VISIBLE, and false gives GONE.
			rightView.setVisibility(visible ? TextView.VISIBLE : TextView.GONE);
		}
	}

	public void setActionListener(DownloadCallback actionListener) {
		this.actionListener = actionListener;
	}

	public void setBatchListener(ChapterProgressListener batchListener) {
		this.batchListener = batchListener;
	}

	public void setRetryListener(TaskListener retryListener) {
		this.retryListener = retryListener;
	}

	private void initRightView() {
	}

	private void bindRightView() {
		boolean alive = DownloadTaskManager.isTaskAlive();
		rightView = (TextView) activity.findViewById(R.id.right_view2);
		int total =  DownloadTaskManager.getTotal();
		rightView.setText(alive ? getProgressText(total) : "");
		rightView.setBackgroundResource(alive ? getWaitingIcon(total) : R.drawable.title_batch_sel);
		SkinColorFilter.getInstance().applyToBackground(rightView, false);
		rightView.setOnClickListener(rightViewClickListener);
		rightView.setVisibility(View.GONE);
	}

	public void showMenu() {
		// With no alive task the batch-buy dialog opens with autoDownload true; otherwise a menu
		// with a cancel button. Either way any showing dialog is dismissed first, so only one is
		// open.
		if (!DownloadTaskManager.isTaskAlive()) {
			dismissCurrentDialog();
			showDownloadDialog(true);
		} else {
			dismissCurrentDialog();
			dialog = new DialogBuilder(activity)
					.setTitle(R.string.button_menu)
					.setItems(R.array.guest_delete_download,
							new MenuClickListener(this))
					.setNegativeButton(R.string.cancel, new CancelClickListener(this)).create();
			dialog.show();
		}
	}

	final void finishChapterActivity() {
		// Any other activity stays open; instanceof is already false for null.
		if (activity != null && activity instanceof TROChapterActivity) {
			activity.finish();
		}
	}

	/**
	 * Kept in dialog so dismissCurrentDialog can close it later.
	 */
	private void showDownloadDialog(boolean autoDownload) {
		dialog = SaleDialogViews.createBatchBuyDialog(activity,
				cancelListener, saleClickListener, source, type, autoDownload,
                canDownload());
	}

	public void onSaleClick(View v, ChapterCallback callback) {
		Object obj = v.getTag();
		// Only views tagged with a SaleInfo are handled; other tags and null are ignored.
		if(obj != null && obj instanceof SaleInfo) {
			handleSale((SaleInfo) obj, callback);
		}
	}

	private void handleSale(SaleInfo saleInfo, ChapterCallback callback) {
		// A null or empty href ends the call with the dialog still open.
		if(saleInfo != null && !TextUtils.isEmpty(saleInfo.getHref())) {
			dismissCurrentDialog();
			if (DownloadManager.isNetworkAvailable()) {
				// actionListener takes priority; shareSaleInfo is only the fallback when none is
				// set and the activity is a TextViewerActivity. Offline only shows a toast.
				if (actionListener != null) {
					actionListener.onChapterReady(3, saleInfo.getHref(), callback);
				} else if (activity != null && activity instanceof TextViewerActivity) {
					TextViewerActivity viewerActivity = ((TextViewerActivity) activity);
					viewerActivity.shareSaleInfo(saleInfo);
				}
			} else {
				Toaster.showResource(R.string.common_message_netConnectFail);
			}
		}
	}

	/**
	 * Field initializers run before the constructor body, so this and the listeners below exist by
	 * the time showDownloadDialog uses them.
	 */
	private View.OnClickListener cancelListener = new SaleClickListener(this);
	
	final void dismissCurrentDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	private View.OnClickListener saleClickListener = new TabClickListener(this);
	private Handler handler = new ProgressHandler(this);

	/**
	 * Codes 1200, 1300 and 1400 are handled by ProgressHandler; these methods only post them.
	 */
	public void requestRefresh() {
		if(handler != null) {
			handler.sendEmptyMessage(1200);
		}
	}
	
	public void updateDownloadState(boolean isTaskAlive) {
		if(handler != null) {
			handler.sendMessage(handler.obtainMessage(1300, new FinishFlag(this, isTaskAlive)));
		}
	}
	
	public void updateProgress(int progress) {
		if(handler != null) {
			handler.sendMessage(handler.obtainMessage(1400, progress, 0));
		}
	}

	/**
	 * Clamps to 0..100 before formatting; e.g. 130 shows as 100 and -5 as 0.
	 */
	String getProgressText(int progress) {
		if (progress < 0)
			progress= 0;
		if (progress > 100)
			progress = 100;
		return ApplicationInit.appContext.getString(R.string.batch_download_progress, progress);
	}
	
	int getWaitingIcon(int progress) {
        int resID = R.drawable.download_waitting_0;
        // Buckets of 12.5: e.g. 30 gives 2.4, truncated to 2, so waitting_2; 100 gives 8. Input
        // isn't clamped here, so 112.5 or more hits no case and keeps the download_waitting_0
        // default.
        switch ((int)(progress/12.5)) {
            case 0:
                resID = R.drawable.download_big_waitting_0;
                break;
            case 1:
                resID = R.drawable.download_big_waitting_1;
                break;
            case 2:
                resID = R.drawable.download_big_waitting_2;
                break;
            case 3:
                resID = R.drawable.download_big_waitting_3;
                break;
            case 4:
                resID = R.drawable.download_big_waitting_4;
                break;
            case 5:
                resID = R.drawable.download_big_waitting_5;
                break;
            case 6:
                resID = R.drawable.download_big_waitting_6;
                break;
            case 7:
                resID = R.drawable.download_big_waitting_7;
                break;
            case 8:
                resID = R.drawable.download_big_waitting_8;
                break;
        }
        return resID;
	}
	
	public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    /**
     * True when there is no catalog; otherwise the catalog's isNotMultiple decides.
     */
    public boolean canDownload() {
        if(chapterInfo != null) {
            return chapterInfo.isNotMultiple();
        }
        return true;
    }

}
