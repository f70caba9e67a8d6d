/*
 * Runs one task at background priority, then posts the message that hides the overlay, even if the
 * task threw.
 */
package com.baidu.shucheng91.util;

import com.nd.android.pandareaderlib.util.Logger;

class WaitingTask extends Thread{
	final Runnable task;
	final WaitingOverlay overlay;
	WaitingTask(WaitingOverlay waitingOverlay, Runnable task){
		super();
		this.overlay = waitingOverlay;
		this.task = task;
	}
	
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		// Drops any hide still queued by an earlier task, so it cannot close this task's overlay
		// early.
		overlay.handler.removeMessages(0);
		try {
			task.run();
		} catch (Throwable t) {
			Logger.logError(t);
		}
		
		overlay.handler.sendEmptyMessage(0);
	}
}
