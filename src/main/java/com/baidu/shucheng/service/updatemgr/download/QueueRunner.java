/*
 * Background worker that runs queued tasks in order while its dialog is still the current one, and
 * after each task waits until DialogHandler has updated or dismissed the dialog.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.app.ProgressDialog;

final class QueueRunner implements Runnable {

	final ProgressDialog dialog;

	QueueRunner(ProgressDialog d) {
		dialog = d;
	}

	@Override
	public void run() {
		while (DialogTaskQueue.dialog == dialog
				&& !DialogTaskQueue.queue.isEmpty()) {
			Runnable task = DialogTaskQueue.queue.poll().task;
			task.run();
			sendCompleteMessageAndWait();
		}
	}

	private void sendCompleteMessageAndWait() {
		synchronized (DialogTaskQueue.lock) {
			// Posting while holding the lock means the handler, which must take the same lock,
			// cannot notify before wait begins.
			DialogTaskQueue.handler.sendEmptyMessage(0);
			try {
				DialogTaskQueue.lock.wait();
			} catch (InterruptedException ex) {

			}
		}
	}
}
