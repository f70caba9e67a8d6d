/*
 * Receives the chapter-push alarm and starts an update check whose ChapterCheckTask callback posts
 * records to a ChapterPushHandler. It also supplies the helpers those classes call back into: the
 * reader's saved chapter from reading history, whether a chapter counts as purchased, and the
 * notification for each updated book. Tapping a notification opens OpenFileActivity with the
 * book's read URL, a jump flag and, when known, the chapter index.
 */
package com.baidu.shucheng91.zone.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.bookread.db.BookRecord;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.zone.ChapterUpdateManager;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.nd.android.pandareaderlib.util.Logger;

public class ChapterPushBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// onReceive runs on the main thread, so the handler, and with it every notification, runs
		// there whatever thread the check uses.
		ChapterPushHandler handler = new ChapterPushHandler(this, context);
		new ChapterUpdateManager().checkUpdatesAsync(null, new ChapterCheckTask(this, handler));
	}

	/**
	 * Returns true only when the chapter is found in its catalog page and counts as purchased. A
	 * null book, a page shorter than the offset, or any exception gives false.
	 */
	public boolean saveChapterAt(Book book, int chapterIndex) {
		if (book != null) {
			ChapterCatalogManager catalogManager = new ChapterCatalogManager();
			
			String bookId = book.getId();
			String author = book.getAuthor();
			String siteId = book.getSiteId();
			String folder = book.getFolder();
			Book bookClone = new Book();
			bookClone.setId(bookId);
			bookClone.setAuthor(author);
			bookClone.setSiteId(siteId);
			bookClone.setFolder(folder);
			bookClone.setType(0);
			// Splits the zero-based index into a 1-based page of 20 and an offset within it: index
			// 46 gives page 3, offset 6.
			int page = chapterIndex / 20 + 1;
			int index = chapterIndex % 20;
			String url = NetParameters.getChapterListUrl(bookId, page, 20, 0);
			boolean purchased = false;
			try {
				ChapterInfo[] infos = catalogManager.loadChapters(url, bookId, author, false);
				if (infos != null && infos.length > index) {
					ChapterInfo info = infos[index];
					if (info != null) {
						purchased = PaymentUtils.isChapterPurchased(bookId, 5, info);
					}
				}
			} catch (Exception e) {
				Logger.e(e);
			}
			return purchased;
		}
		return false;
	}

	/**
	 * Returns column 9 of the first reading-history row for the book's id and site with type 0. A
	 * null book, no row or any error gives 0. The cursor and database are closed in finally on
	 * every path.
	 */
	public int getSavedChapterIndex(Book book) {
		int index = 0;
		if (book != null) {
			Cursor cursor = null;
			ReadingRecordDb database = null;
			try {
				database = new ReadingRecordDb();
				database.initDatabase();
				cursor = database.queryHistoryByType(book.getId(), book.getSiteId(), 0);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					index = cursor.getInt(9);
				}
			} catch (Exception e) {
				Logger.e(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (database != null){
					database.closeDatabase();
				}
			}
		}
		return index;
	}
	
	/**
	 * The notification id is the numeric book id plus 5369. When the id is not an integer or
	 * overflows int, it is 5369 alone. Any earlier notification with that id is cancelled first,
	 * so each book shows at most one.
	 */
	void showChapterNotification(Context context, BookRecord record) {
		if (context != null && record != null && !TextUtils.isEmpty(record.bookName)) {
			NotificationManager notificationManager = (NotificationManager) ApplicationInit.instance.getSystemService(Context.NOTIFICATION_SERVICE);
			int notificationId = 0;
			try {
				notificationId = Integer.valueOf(record.bookId);
			} catch (Exception e) {
				Logger.e("bookId to int error! bookid = " + record.bookId);
			}
			notificationId += 5369;
			notificationManager.cancel(notificationId);
			
			String title = ApplicationInit.instance.getString(R.string.lanel_notify_content, record.bookName, record.latestChapter);
			Notification notification = new Notification();

			notification.icon = R.drawable.icon;
			notification.tickerText = title;
			// Auto-cancel removes the notification when tapped, and insistent repeats its sound
			// until the user responds.
			notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
			String subText = ApplicationInit.instance.getString(R.string.lanel_notify_content_2, record.latestChapter);
			notification.setLatestEventInfo(context, record.bookName, subText, buildContentIntent(context, record.readUrl, notificationId, record.latestPushIndex, record.hasPendingPush));
			
			notificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * The notification id doubles as the request code, so each book keeps its own PendingIntent,
	 * and FLAG_UPDATE_CURRENT refreshes that intent's extras. A negative index adds no
	 * chapterIndex extra; otherwise the index is sent as a string.
	 */
	private PendingIntent buildContentIntent(Context context, String primevalUrl, int requestCode, int index, boolean needJump) {
		Intent intent = new Intent(context, OpenFileActivity.class);
		intent.setAction("com.baidu.shucheng91.zone.chapter.push.ChapterNotification");
		intent.putExtra("key_primeval_url", primevalUrl);
		intent.putExtra("need_to_jump_next", needJump);
		if (index >= 0) {
			intent.putExtra("chapterIndex", String.valueOf(index));
		}
		return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
