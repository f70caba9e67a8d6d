/*
 * Runs when a chapter update check completes. For each book record with unpushed chapters, it
 * picks the chapter index the notification should open and prefetches one or two catalog pages
 * around that index. It then stores the book's last chapter index as its push index and posts the
 * record to the handler as message 5429, so the receiver shows a notification. When no records
 * come back and no push-enabled books remain, the repeating push alarm is cancelled.
 */
package com.baidu.shucheng91.zone.push;

import android.os.Handler;
import android.os.Message;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.bookread.db.BookRecord;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.common.BookUrlParser;
import com.baidu.shucheng91.zone.UpdateCallback;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;

import java.util.ArrayList;

class ChapterCheckTask  implements UpdateCallback {
	final ChapterPushBroadcastReceiver receiver;
	final Handler handler;

	ChapterCheckTask(ChapterPushBroadcastReceiver receiver, Handler handler) {
		this.receiver = receiver;
		this.handler = handler;
	}

	@Override
	public void onComplete() {
		ArrayList<BookRecord> records = PushManager2.queryUnpushedChapters(true);
		if (records != null && !records.isEmpty()) {
			ChapterCatalogManager catalogManager = new ChapterCatalogManager();
			for (BookRecord record : records) {
				if (record != null && handler != null) {
					NdActionData2 data2 = NdActionData2.parse(record.readUrl);
					if (data2 != null) {
						Book book = BookUrlParser.parseBookDetailUrl(data2.getUrl());
						if (book != null) {
							int savedIndex = receiver.getSavedChapterIndex(book);
							// This is the zero-based index of the last chapter before the new
							// ones. With chapterNum 50 and newChapterCount 3 it is 50 - 3 - 1 =
							// 46, and chapters 47 to 49 are new.
							int currentIndex = record.chapterNum - record.newChapterCount - 1;
							// When the reader's saved position is behind that chapter, no index is
							// passed on (-1). Otherwise the index is used only if the chapter
							// counts as purchased; if not, hasPendingPush is set instead.
							if (savedIndex < currentIndex) {
								record.latestPushIndex = -1;
							} else {
								boolean saved = receiver.saveChapterAt(book, currentIndex);
								if (saved) {
									record.latestPushIndex = currentIndex;
								} else {
									record.latestPushIndex = -1;
									record.hasPendingPush = true;
								}
							}
							book.getFolder();
							// Catalog pages hold 20 chapters and are 1-based. Index 46 gives page
							// 3, and 50 chapters give maxPage 3, so no second page is fetched.
							// Index 39 with 50 chapters fetches pages 2 and 3.
							int page = (currentIndex)/ 20 + 1;
							catalogManager.fetchCatalogFile(NetParameters.getChapterListUrl(record.bookId, page, 20, 0), record.bookId, record.bookName, true);
							int maxPage = (record.chapterNum - 1)/ 20 + 1;
							if (maxPage > page) {
								catalogManager.fetchCatalogFile(NetParameters.getChapterListUrl(record.bookId, page + 1, 20, 0), record.bookId, record.bookName, true);
							}
						}
						// This runs even when the read URL yields no book, so the record is marked
						// as pushed up to its last chapter either way.
						PushManager2.setSavedChapterIndex(record.bookId, (record.chapterNum - 1));
						Message.obtain(handler, 5429, record).sendToTarget();
					}
				}
			}
		} else if(!PushManager2.hasPendingPushes()) {
			PushManager2.cancelPush();
		}
	}
}
