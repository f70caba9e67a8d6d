/*
 * Pairs a queued task with the message the dialog shows while it runs.
 */
package com.baidu.shucheng.service.updatemgr.download;

class QueueItem {
	final Runnable task;
	final String message;

	QueueItem(Runnable task, String message) {
		this.task = task;
		this.message = message;
	}
}
