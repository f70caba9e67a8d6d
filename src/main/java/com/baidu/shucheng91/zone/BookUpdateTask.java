/*
 * Background thread that collects book ids from the recent-reading history, then has
 * ChapterUpdateManager read stored chapter data, fetch server updates and merge the two. With no
 * ids given it takes every history row; with a comma-separated id list it queries history for just
 * those ids. It builds two forms of the id list: a plain comma-joined one for the network request
 * and a single-quoted one for database queries. History rows also fill localBookMap with each
 * book's name and href, which the merge uses for books not yet stored.
 */
package com.baidu.shucheng91.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

class BookUpdateTask extends Thread {
	final ChapterUpdateManager manager;
	final String bookIds;
	final UpdateCallback listener;
	
	BookUpdateTask(ChapterUpdateManager owner, String bookIds, UpdateCallback callback) {
		this.manager = owner;
		this.bookIds = bookIds;
		this.listener = callback;
	}

	/**
	 * Wraps a value in single quotes and doubles any quote inside it, e.g. ab'c becomes 'ab''c'; a
	 * null value becomes the text null in quotes.
	 */
	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	@Override
	public void run() {
		String idString = bookIds;
		String idQueryString = null;
		HashMap<String, ChapterUpdateInfo> localBookMap = null;
		// An empty id list means every book in the recent history is checked.
		if (TextUtils.isEmpty(idString)) {
			StringBuffer sb = null;
			StringBuffer sb1 = null;
			ReadingRecordDb db2 = new ReadingRecordDb();
			
			Cursor cursor = null;
			try {
				db2.initDatabase();
				cursor = db2.queryRecentUrlHistory(null);
				if (cursor != null) {
					int num = cursor.getCount();
					if (num > 0) {
						localBookMap = new HashMap<String, ChapterUpdateInfo>();
						sb = new StringBuffer();
						sb1 = new StringBuffer();
						cursor.moveToFirst();
						// Column 11 holds the book id and column 14 its href. The first row is
						// handled before the loop so commas only go between entries, giving a,b
						// and 'a','b'.
						String book = cursor.getString(11);
						sb.append(book);
						sb1.append(quoteLiteral(book));
						String href = cursor.getString(14);
						String bookName = AppUtils.extractBookName(href);
						// A repeated id replaces the earlier map entry but still appears twice in
						// both id lists.
						localBookMap.put(book, new ChapterUpdateInfo(manager, book, 0, null, false, bookName, href));
						cursor.moveToNext();
						for (int i = 1; i < num; ++i) {
							book = cursor.getString(11);
							sb.append(',').append(book);
							sb1.append(",").append(quoteLiteral(book));
							href = cursor.getString(14);
							bookName = AppUtils.extractBookName(href);
							localBookMap.put(book, new ChapterUpdateInfo(manager, book, 0, null, false, bookName, href));
							cursor.moveToNext();
						}
					}
				}
			} catch (Exception ex) {
				Logger.error(ex);
			} finally {
				// Closing errors are caught on their own so closeDatabase still runs.
				try {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				db2.closeDatabase();
			}
			
			// sb stays null when the history is empty or the query fails. In that case idString
			// keeps the caller's empty value and idQueryString stays null.
			if (sb != null) {
				idString = sb.toString();
			}
			
			if (null != sb1) {
				idQueryString = sb1.toString();
			}
		} else {
			// The caller's ids stay as idString for the network call, and only the quoted copy is
			// built. E.g. 12,34 becomes '12','34' once the leading comma is removed.
			StringBuffer bookIdSb = new StringBuffer();
			String[] books = bookIds.split(",");
			for (int i = 0, p = books.length; i < p; ++i) {
				bookIdSb.append(",").append(quoteLiteral(books[i]));
			}
			bookIdSb.deleteCharAt(0);
			idQueryString = bookIdSb.toString();
			ReadingRecordDb db2 = new ReadingRecordDb();
			
			Cursor cursor = null;
			try {
				db2.initDatabase();
				cursor = db2.queryRecentUrlHistory(idQueryString);
				if (cursor != null) {
					int num = cursor.getCount();
					if (num > 0) {
						localBookMap = new HashMap<String, ChapterUpdateInfo>();
						
						cursor.moveToFirst();
						String book = cursor.getString(11);
						String href = cursor.getString(14);
						String bookName = AppUtils.extractBookName(href);
						localBookMap.put(book, new ChapterUpdateInfo(manager, book, 0, null, false, bookName, href));
						cursor.moveToNext();
						
						for (int i = 1; i < num; ++i) {
							book = cursor.getString(11);
							href = cursor.getString(14);
							bookName = AppUtils.extractBookName(href);
							localBookMap.put(book, new ChapterUpdateInfo(manager, book, 0, null, false, bookName, href));
							cursor.moveToNext();
						}
					}
				}
			} catch (Exception ex) {
				Logger.error(ex);
			} finally {
				try {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				db2.closeDatabase();
			}
		}
		// The quoted list goes to the database query and the plain list to the server request, and
		// both results are merged with the history map; any of the three may be null.
		ArrayList<ChapterUpdateInfo> bookList = manager.queryChapters(idQueryString);
		ArrayList<ChapterUpdateInfo> mUpdateList = manager.fetchNetworkUpdates(idString);
		manager.mergeUpdates(localBookMap, mUpdateList, bookList);
		// onComplete runs on this worker thread even when nothing was found or saved.
		if (null != listener) {
			listener.onComplete();
		}
	}	
}
