/*
 * Takes message 5429, posted by ChapterCheckTask, on the thread this handler was created on, and
 * shows the chapter notification for the BookRecord it carries. Other message codes and payloads
 * are ignored.
 */
package com.baidu.shucheng91.zone.push;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng91.bookread.db.BookRecord;

class ChapterPushHandler extends Handler {
	final ChapterPushBroadcastReceiver receiver;
	final Context context;

	ChapterPushHandler(ChapterPushBroadcastReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5429 && msg.obj != null && msg.obj instanceof BookRecord) {
			receiver.showChapterNotification(context, (BookRecord)msg.obj);
		}
	}
}
