/*
 * Runs the download queue as an Android Service. onCreate configures the shared CNetHttpTransfer
 * engine, loads the saved task list, gives it default save paths, and registers one MessageHandler
 * whose listeners receive all engine callbacks. Each task's status field tracks its lifecycle.
 * Restored tasks are set to 1, startNextDownload picks the first task with status 3, started tasks
 * become 4, and errors set 5. Every started transfer is stored in the static taskMap under the key
 * the engine returns. onDestroy cancels or pauses everything, saves it, and clears the shared
 * state.
 */
package com.baidu.shucheng91.download;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.netprotocol.netengine.MessageHandler;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadManagerService extends Service {
	/**
	 * Static, so it outlives any one service instance. Keys are engine task ids from netGetFile.
	 * onDestroy clears it.
	 */
	@SuppressLint("UseSparseArrays")
	static HashMap<Integer, DownloadData> taskMap = new HashMap<>();
	/**
	 * Set elsewhere, and cleared on unbind. Every use checks it for null first.
	 */
	DownloadListener2 listener;
	ArrayList<DownloadData> downloadList;
	/**
	 * Records why the last cancel was requested: 2 when startTask cancels a status-0 task, 3 when
	 * onDestroy cancels.
	 */
	int cancelReason = -1;
	MessageHandler messageHandler = new MessageHandler();
	/**
	 * Holds the last error code shown, so the same code does not toast twice in a row.
	 */
	private int lastErrorCode = -1;
	DownloadServiceStub binder = new DownloadServiceBinder(this);

	@Override
	public void onCreate() {
		Logger.trace();
		CNetHttpTransfer.getInstance().setMaxDownPoint(1000);
		CNetHttpTransfer.getInstance().setSleepTime(0L);
		CNetHttpTransfer.getInstance().setCacheHeaderFields(true);
		// A null result becomes an empty list, so later loops and onDestroy can iterate it safely.
		downloadList = NdbProgressHelper.loadDownloads(ApplicationInit.appContext);
		if (downloadList == null) {
			downloadList = new ArrayList<>();
		}
		// Tasks saved without a path get the category-based default from buildFilePath.
		for (int i = 0; i < downloadList.size(); i++) {
			if (TextUtils.isEmpty(downloadList.get(i).getSavePath())) {
				String path = downloadList.get(i).getDefaultFilePath();
				downloadList.get(i).setUserAgent(path);

			}
		}
		// The listeners are registered before any netGetFile call uses this handler.
		messageHandler.setOnBuildConnectListener(new ConnectListener(this));
		messageHandler.setOnHTTPStatusListener(new HttpStatusListener(this));
		messageHandler.setOnReDirectListener(new RedirectListener(this));
		messageHandler.setOnProcessCompleteListener(new ProcessCompleteListener(this));
		messageHandler.setOnProcessUpdateListener(new ProcessUpdateListener(this));
		messageHandler.setOnProcessErrorListener(new DownloadErrorListener(this));
		messageHandler.setOnProcessCancelListener(new DownloadCancelListener(this));
		messageHandler.setOnSpeedListener(new DownloadSpeedListener(this));

		// Any restored task not already 1 is forced to 1 and saved, so nothing appears to be
		// running right after a restart.
		for (DownloadData downloadData : downloadList) {
			if (downloadData != null && downloadData.getRetryCount() != 1) {
				downloadData.setReadTimeout(1);
				NdbProgressHelper.saveDownload(ApplicationInit.appContext, downloadData);
			}
		}
	}

	/**
	 * only do cleanup on download error
	 */
	final void onDownloadError(DownloadData downloadData, int errorType, int errorCode) {
		// Cancels the notification keyed by the task id, sets status 5, saves it, and reports it
		// to the listener as cancelled. Listener exceptions are only logged.
		if (downloadData != null) {
			DownloadNotifier.getInstance().cancelNotification(downloadData.getUrl());
			Logger.info("Error download url=" + downloadData.getReferer());

			downloadData.setReadTimeout(5);
			NdbProgressHelper.saveDownload(ApplicationInit.appContext, downloadData);
			if (listener != null) {
				try {
					listener.onCancelled(downloadData.getState(), downloadData.getUrl());
				} catch (Exception e) {
					Logger.e(e);
				}
			}

			// Error type -7 shows an out-of-space toast (SD card or internal text, depending on
			// mount state) and does not start another task. Other errors show the task name with a
			// failure text and then move to the next waiting task.
			if (errorType == -7) {
				if (lastErrorCode != errorCode) {
					lastErrorCode = errorCode;
					Toaster.showResource(StoragePaths.isExternalMounted() ? R.string.space_insufficient_sdcard
							: R.string.space_insufficient_mem);
				}
			} else {
				if (lastErrorCode != errorCode) {
					lastErrorCode = errorCode;
					Toaster.showShort(downloadData.getHeader() + ":"
							+ getText(R.string.toast_msg_download_index_fail));
				}
				startNextDownload(ApplicationInit.appContext, listener, downloadList, messageHandler);
			}
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * 开始下一个等待中的下载
	 */
	final void startNextDownload(Context context, DownloadListener2 listener,
			ArrayList<DownloadData> downloadList1, com.baidu.netprotocol.netengine.MessageHandler messageHandler) {
		// Takes the first status-3 task in list order. It downloads to savePath + ".temp", sets
		// the task to 4, and records the engine id as its key in taskMap.
		DownloadData waitings = findByStatus(3, downloadList1);
		if (waitings != null) {
			CNetHttpTransfer.getInstance().setSleepTime(0L);
			int priority = CNetHttpTransfer.getInstance().netGetFile(waitings.getReferer(),
					waitings.getSavePath() + ".temp", false, null, messageHandler, context);
			waitings.setReadTimeout(4);
			waitings.setPriority(priority);

			taskMap.put(waitings.getPriority(), waitings);
		}
	}

	/**
	 * 启动下载
	 */
	final void startTask(Context context, DownloadListener2 listener, ArrayList<DownloadData> downloadList1,
			com.baidu.netprotocol.netengine.MessageHandler messageHandler, DownloadData downloadData, boolean bool) {
		// With bool set and another shake-share still pending, a shake-share task whose state
		// field is 1 is only queued as 3. Otherwise the task is set to 4. If a status-0 task
		// exists, that task is cancelled with reason 2 and this one is not started here. If not, a
		// path is filled in if missing and the transfer begins.
		if (downloadData != null) {
			Logger.info("startTask where type=" + downloadData.getState() + ",id=" + downloadData.getUrl());
			if (bool && hasPendingShakeShare() && downloadData.getState() == 13 && downloadData.getProgress() == 1) {
				downloadData.setReadTimeout(3);
			} else {
				DownloadData cancelled = findByStatus(0, downloadList1);
				downloadData.setReadTimeout(4);
				if (cancelled != null) {
					cancelReason = 2;
					CNetHttpTransfer.getInstance().netCancelTransfer(cancelled.getPriority(), messageHandler);
				} else {
					if (TextUtils.isEmpty(downloadData.getSavePath())) {
						String path = downloadData.getDefaultFilePath();
						downloadData.setUserAgent(path);
					}

					CNetHttpTransfer.getInstance().setSleepTime(0L);

					int priority = CNetHttpTransfer.getInstance().netGetFile(downloadData.getReferer(),
							downloadData.getSavePath() + ".temp", false, null, messageHandler, context);
					downloadData.setPriority(priority);
					taskMap.put(downloadData.getPriority(), downloadData);
					Logger.info("startTask path=" + downloadData.getSavePath() + ".temp");
					Logger.info("url=" + downloadData.getReferer());
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.trace();
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		Logger.trace();
	}

	/**
	 * Drops the listener. Returning false means Android will not call onRebind when a client binds
	 * again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.trace();
		if (listener != null) {
			listener = null;
		}
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel all transfer and make sure state change to 1
		for (DownloadData dd : downloadList) {
			if (dd != null) {
				int status = dd.getRetryCount();
				if (status == 0 || status == 4) {
					cancelReason = 3;
					CNetHttpTransfer.getInstance().netCancelTransfer(dd.getPriority(), messageHandler);

					dd.setReadTimeout(1);
					NdbProgressHelper.saveDownload(ApplicationInit.appContext, dd);
				}
				if (status == 3) {
					dd.setReadTimeout(1);
					NdbProgressHelper.updateStatus(ApplicationInit.appContext, dd.getState(), dd.getUrl(), "1");
					NdbProgressHelper.saveDownload(ApplicationInit.appContext, dd);
					if (listener != null) {
						try {
							listener.onPaused(dd.getState(), dd.getUrl());
						} catch (Exception e) {
							Logger.e(e);
						}
					}
				}
			}
		}
		CNetHttpTransfer.getInstance().clearCacheHeaderFields();
		// The list is nulled only when it is non-empty; an empty list stays allocated.
		if (downloadList != null && downloadList.size() > 0) {
			downloadList.clear();
			downloadList = null;
		}
		taskMap.clear();
	}

	/**
	 * Matches on the id field through getUrl and returns the first hit. Returns null for a null
	 * queue or when there is no match.
	 */
	DownloadData findById(String url1, ArrayList<DownloadData> queue) {
		if (queue != null) {
			Iterator<DownloadData> iterator = queue.iterator();
			while (iterator.hasNext()) {
				DownloadData item = iterator.next();
				if (item != null) {
					String url = item.getUrl();
					if (url.equals(url1)) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns true when any shake-share task (code 13) with state field 1 has a status other than
	 * 1, 2 or 5. For example, one such task at status 4 makes it true.
	 */
	private boolean hasPendingShakeShare() {
		if (downloadList != null) {
			for (DownloadData item : downloadList) {
				if (item != null && item.getState() == 13 && item.getProgress() == 1) {

					if (item.getRetryCount() == 1 || item.getRetryCount() == 2 || item.getRetryCount() == 5) {
						continue;
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first non-null task in list order whose status equals the argument, or null. The
	 * order therefore decides which waiting task starts next.
	 */
	DownloadData findByStatus(int state, ArrayList<DownloadData> queue) {
		if (queue != null) {
			for (DownloadData item : queue) {
				if (item != null) {
					int status = item.getRetryCount();
					if (status == state) {
						return item;
					}
				}
			}
		}
		return null;
	}
}
