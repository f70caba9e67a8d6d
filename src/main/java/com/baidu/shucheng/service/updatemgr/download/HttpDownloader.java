/*
 * Starts a file download through the CNetHttpTransfer singleton and turns its events into
 * DownloadCallback calls. Each download gets its own MessageHandler on one shared background
 * looper, with six listeners: connection, HTTP status, redirect, completion, error and progress.
 * The redirect and completion listeners share a StringBuilder that starts with the source URL and
 * has each redirect URL appended to it; completion passes its text to onComplete. Timeouts and
 * sleep time are set on the shared singleton before each request.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.netprotocol.netengine.MessageHandler;

import java.io.File;
import java.util.HashMap;

public class HttpDownloader {

	/**
	 * One HandlerThread for the whole class, started in the static block, so the listeners of
	 * every download run on that thread.
	 */
	private static final Looper looper;
	private HashMap<String, Object> headers;
	private int readTimeout = 30000;
	private int connectTimeout = 30000;
	private int sleepTime = 0;

	static {
		HandlerThread thread = new HandlerThread("download_factory");
		thread.start();
		looper = thread.getLooper();
	}

	public HashMap<String, Object> getHeaders() {
		return headers;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void download(String srcUrl, String target, boolean reDirect, DownloadCallback<Integer> callback, int requestType, Context context) {
		final StringBuilder urlBuilder = new StringBuilder();
		if (TextUtils.isEmpty(srcUrl)) {
			// An empty or null URL is rejected before any file or network work starts.
			throw new NullPointerException("URL is null");
		}
		urlBuilder.append(srcUrl);
		File file = new File(target);
		// Parent directories are created only when the target file does not exist yet.
		if (file != null && !file.exists()) {
			file.getParentFile().mkdirs();
		}
		MessageHandler handler = new MessageHandler(looper);
		handler.setOnBuildConnectListener(new BuildConnectListener(this, callback));
		handler.setOnHTTPStatusListener(new HttpStatusListener(this, callback));
		handler.setOnReDirectListener(new RedirectListener(this, urlBuilder));
		handler.setOnProcessCompleteListener(new ProcessCompleteListener(this, callback, urlBuilder));
		handler.setOnProcessErrorListener(new ProcessErrorListener(this, callback));
		handler.setOnProcessUpdateListener(new ProcessUpdateListener(this, callback));

		CNetHttpTransfer.getInstance().setSleepTime(getSleepTime());
		CNetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeout());
		CNetHttpTransfer.getInstance().setReadTimeout(getReadTimeout());
		CNetHttpTransfer.getInstance().netGetFile(srcUrl, target, reDirect,
				getHeaders(), handler, context);
	}

	/**
	 * Both the completion and the error listener call this after a transfer ends, setting sleep
	 * time to 0 here and in the singleton.
	 */
	final void resetSleepTime() {
		this.sleepTime = 0;
		CNetHttpTransfer.getInstance().setSleepTime(0L);
	}

	final void clearCacheHeader(int uid) {
		CNetHttpTransfer.getInstance().remoreCacheHeaderFields(uid);
	}

}
