package com.baidu.netprotocol.netengine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings the events of a transfer from the transfer thread to the thread of its looper and hands
 * them to the listeners set on it. Every event carries the id of the transfer (the value
 * {@link CNetHttpTransfer} returned when starting it), so one handler can serve many transfers.
 */
public class MessageHandler extends Handler {

	/**
	 * These are the values of Message.what for each event. arg1 always carries the transfer id and
	 * arg2 the event's number.
	 */
	static final int MSG_BUILD_CONNECT = 1;
	static final int MSG_HTTP_STATUS = 2;
	static final int MSG_REDIRECT = 3;
	static final int MSG_PROCESS_UPDATE = 4;
	static final int MSG_PROCESS_COMPLETE = 5;
	static final int MSG_PROCESS_ERROR = 6;
	static final int MSG_PROCESS_CANCEL = 7;
	static final int MSG_SPEED = 8;

	/** Connection made (status 0) or failed (an error code of {@link Constant}). */
	public interface OnBuildConnectListener {
		void onBuildConnect(int uid, int status);
	}

	/** HTTP status of the response. */
	public interface OnHTTPStatusListener {
		void onHTTPStatus(int uid, int httpStatus);
	}

	/** The request was redirected to newUrl. */
	public interface OnReDirectListener {
		void onReDirectListener(int uid, String newUrl);
	}

	/** Progress, from 0 to the transfer's maximum point (100 unless set otherwise). */
	public interface OnProcessUpdateListener {
		void onProcessUpdate(int uid, int progress);
	}

	/** The transfer ended; code 0 ({@link Constant#CORRECT}) when it succeeded. */
	public interface OnProcessCompleteListener {
		void onProcessComplete(int uid, int code);
	}

	/** The transfer failed with an error code of {@link Constant}. */
	public interface OnProcessErrorListener {
		void onProcessError(int uid, int errorCode, Exception e);
	}

	/** The transfer was cancelled. */
	public interface OnProcessCancelListener {
		void onProcessCancel(int uid);
	}

	/** Speed of a file transfer, about once a second. */
	public interface OnSpeedListener {
		void onSpeedListener(int uid, long perSecondKB, long totalSize);
	}

	private OnBuildConnectListener onBuildConnectListener;
	private OnHTTPStatusListener onHTTPStatusListener;
	private OnReDirectListener onReDirectListener;
	private OnProcessUpdateListener onProcessUpdateListener;
	private OnProcessCompleteListener onProcessCompleteListener;
	private OnProcessErrorListener onProcessErrorListener;
	private OnProcessCancelListener onProcessCancelListener;
	private OnSpeedListener onSpeedListener;

	/** Delivers on the looper of the calling thread, or on the main looper if it has none. */
	public MessageHandler() {
		// Looper.myLooper() is null on a plain worker thread; events then run on the main thread.
		this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	}

	public MessageHandler(Looper looper) {
		// A null looper also falls back to the main looper instead of failing.
		super(looper != null ? looper : Looper.getMainLooper());
	}

	public void setOnBuildConnectListener(OnBuildConnectListener l) {
		onBuildConnectListener = l;
	}

	public void setOnHTTPStatusListener(OnHTTPStatusListener l) {
		onHTTPStatusListener = l;
	}

	public void setOnReDirectListener(OnReDirectListener l) {
		onReDirectListener = l;
	}

	public void setOnProcessUpdateListener(OnProcessUpdateListener l) {
		onProcessUpdateListener = l;
	}

	public void setOnProcessCompleteListener(OnProcessCompleteListener l) {
		onProcessCompleteListener = l;
	}

	public void setOnProcessErrorListener(OnProcessErrorListener l) {
		onProcessErrorListener = l;
	}

	public void setOnProcessCancelListener(OnProcessCancelListener l) {
		onProcessCancelListener = l;
	}

	public void setOnSpeedListener(OnSpeedListener l) {
		onSpeedListener = l;
	}

	void post(int what, int uid, int arg, Object obj) {
		// This is called on the transfer thread; the listener runs later on the looper's thread,
		// in posting order.
		sendMessage(obtainMessage(what, uid, arg, obj));
	}

	@Override
	public void handleMessage(Message msg) {
		int uid = msg.arg1;
		switch (msg.what) {
		case MSG_BUILD_CONNECT:
			// The listener is read when the event arrives, so events that come while none is set
			// are dropped.
			if (onBuildConnectListener != null) {
				onBuildConnectListener.onBuildConnect(uid, msg.arg2);
			}
			break;
		case MSG_HTTP_STATUS:
			if (onHTTPStatusListener != null) {
				onHTTPStatusListener.onHTTPStatus(uid, msg.arg2);
			}
			break;
		case MSG_REDIRECT:
			if (onReDirectListener != null) {
				onReDirectListener.onReDirectListener(uid, (String) msg.obj);
			}
			break;
		case MSG_PROCESS_UPDATE:
			if (onProcessUpdateListener != null) {
				onProcessUpdateListener.onProcessUpdate(uid, msg.arg2);
			}
			break;
		case MSG_PROCESS_COMPLETE:
			if (onProcessCompleteListener != null) {
				onProcessCompleteListener.onProcessComplete(uid, msg.arg2);
			}
			break;
		case MSG_PROCESS_ERROR:
			if (onProcessErrorListener != null) {
				// obj is never null here: the transfer always sends an exception with this event.
				onProcessErrorListener.onProcessError(uid, msg.arg2, (Exception) msg.obj);
			}
			break;
		case MSG_PROCESS_CANCEL:
			if (onProcessCancelListener != null) {
				onProcessCancelListener.onProcessCancel(uid);
			}
			break;
		case MSG_SPEED:
			if (onSpeedListener != null) {
				long[] speed = (long[]) msg.obj;
				// obj is long[]{kilobytes per second, total size or -1}.
				onSpeedListener.onSpeedListener(uid, speed[0], speed[1]);
			}
			break;
		default:
			// Other codes go to the Handler's default handling.
			super.handleMessage(msg);
			break;
		}
	}
}
