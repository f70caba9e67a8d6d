/*
 * Repeats a TimerListener callback at a fixed interval on the Looper the Handler is bound to.
 * start queues a delayed message, and handling that message runs onTick and then calls start
 * again. stop ends the chain, while cancel only drops the pending message and leaves stopped
 * unchanged.
 */
package com.baidu.shucheng91.common.view;

import android.os.Handler;
import android.os.Message;

public class RepeatingTimer extends Handler {

	private static final int MESSAGE = 12545;
	private TimerListener callback;
	private boolean stopped = true;
	private long interval;
	
	public void setCallback(TimerListener callback) {
		this.callback = callback;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE:
			if (!stopped && callback != null) {
				callback.onTick();
				start();
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}
	
	public void setInterval(long interval) {
		this.interval = interval;
	}
	
	public boolean isStopped() {
		return stopped;
	}
	
	public void start() {
		stopped = false;
		sendEmptyMessageDelayed(MESSAGE, interval);
	}
	
	public void stop() {
		stopped = true;
		removeMessages(MESSAGE);
	}
	
	public void cancel() {
		removeMessages(MESSAGE);
	}
}
