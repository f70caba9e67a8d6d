/*
 * Runs Runnable tasks one after another on a background thread while a single non-cancelable
 * progress dialog shows each task's message. queue, lock, handler and dialog are shared with
 * QueueRunner and DialogHandler.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.LinkedList;
import java.util.Queue;

public class DialogTaskQueue {
	static final Queue<QueueItem> queue = new LinkedList<QueueItem>();
	static final Object lock = new Object();
	static final Handler handler = new DialogHandler();
	static ProgressDialog dialog;

	public static void enqueue(String message, Runnable task, Context context) {
		synchronized (lock) {
			queue.offer(new QueueItem(task, message));
			// The dialog exists only while a runner is active, so a new dialog and runner thread
			// start only when none is showing; otherwise the task waits its turn in the queue.
			if (dialog == null) {
				dialog = ProgressDialog.show(context, null, message, true, false);
				new Thread(new QueueRunner(dialog)).start();
			}
		}
	}
}
