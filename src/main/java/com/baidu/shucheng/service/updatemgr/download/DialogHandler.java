/*
 * After each task, dismisses and clears the shared dialog if the queue is empty, or else shows the
 * next task's message, and then wakes the waiting QueueRunner.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.os.Handler;
import android.os.Message;

final class DialogHandler extends Handler {

	@Override
	public void handleMessage(Message message) {
		try {
			synchronized (DialogTaskQueue.lock) {
				if (DialogTaskQueue.queue.isEmpty()) {
					DialogTaskQueue.dialog.dismiss();
					DialogTaskQueue.dialog = null;
				} else {
					DialogTaskQueue.dialog.setMessage(DialogTaskQueue.queue.peek().message);
				}
				DialogTaskQueue.lock.notify();
			}
		} catch (Exception ex) {

		}
	}
}
