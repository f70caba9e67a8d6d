/*
 * Static entry points for chapter push. Some methods arm and cancel the repeating alarm that
 * broadcasts the ChapterPush action; the others run short NdlDatabase sessions that read and
 * update each book's push record. Every database method opens its own connection, closes it in
 * finally, logs any exception and returns null or false instead of throwing, so callers cannot
 * tell a failure from an empty result.
 */
package com.baidu.shucheng91.zone.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.db.BookRecord;
import com.baidu.shucheng91.bookread.db.NdlDatabase;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;

public class PushManager2 {
	private static ConnectivityChangeBroadcastReceiver connectivityReceiver;

	/**
	 * Rebuilds the same action intent that schedulePush uses, so the alarm manager matches and
	 * cancels that alarm. Nothing happens while push is disabled.
	 */
	public static void cancelPush() {
		if (!AccountManager.getInstance().isPushDisabled()) {
			Intent intent = new Intent("com.baidu.shucheng91.zone.chapter.push.ChapterPush");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationInit.instance, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) ApplicationInit.instance.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			unregisterConnectivityReceiver();
		}
	}

	/**
	 * Does nothing when no receiver is held. A failed unregister is logged, and the field is
	 * cleared anyway.
	 */
	public static void unregisterConnectivityReceiver() {
		if (connectivityReceiver != null) {
			try {
				ApplicationInit.instance.unregisterReceiver(connectivityReceiver);
			} catch (Exception e) {
				Logger.printException(e);
			}
			connectivityReceiver = null;
		}
	}
	
	/**
	 * Request code 0 and the same action reuse one PendingIntent, so each call replaces the
	 * earlier alarm rather than adding another. The first fire comes defaultDelay from now and
	 * then repeats every defaultDelay, waking the device.
	 */
	public static void schedulePush(long defaultDelay) {
		if (!AccountManager.getInstance().isPushDisabled()) {
			Intent intent = new Intent("com.baidu.shucheng91.zone.chapter.push.ChapterPush");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(ApplicationInit.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);	
			AlarmManager alarmManager = (AlarmManager) ApplicationInit.instance.getSystemService(Context.ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + defaultDelay, defaultDelay, pendingIntent);
		}
	}
	
	
	/**
	 * Returns null for an empty id, a missing record or any error.
	 */
	public static BookRecord queryChapterPushInfo(String bookId) {
		BookRecord record = null;
		if (!TextUtils.isEmpty(bookId)) {
			NdlDatabase db =null;
			try {
				db = new NdlDatabase(ApplicationInit.instance);
				db.openDatabase();
				record = db.getRecord(bookId);
			} catch (Exception e) {
				Logger.e(e);
			} finally {
				if (db != null) {
					db.closeDatabase();
				}
			}
		}
		return record;
	}

	/**
	 * Returns null rather than an empty list when the query finds no rows or fails. Records keep
	 * cursor order.
	 */
	public static ArrayList<BookRecord> queryUnpushedChapters(boolean includeFailedOnes) {
		ArrayList<BookRecord> records = null;
		NdlDatabase db = null;
		Cursor cursor= null;
		try {
			db = new NdlDatabase(ApplicationInit.instance);
			db.openDatabase();
			cursor = db.queryUnpushedChapters(includeFailedOnes);
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					records = new ArrayList<BookRecord>(count);
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						records.add(NdlDatabase.readRecord(cursor));
						cursor.moveToNext();
					}
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (db != null) {
				// The cursor is closed through the database before the database itself is closed.
				db.closeCursor(cursor);
				db.closeDatabase();
			}
		}
		return records;
	}

	/**
	 * Any error counts as no pending pushes, which lets ChapterCheckTask cancel the alarm.
	 */
	public static boolean hasPendingPushes() {
		boolean pendingExists = false;
		NdlDatabase db = null;
		try {
			db = new NdlDatabase(ApplicationInit.instance);
			db.openDatabase();
			int count = db.countPushEnabled();
			pendingExists = count > 0;
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (db != null) {
				db.closeDatabase();
			}
		}
		return pendingExists;
	}

	/**
	 * ChapterCheckTask passes chapterNum - 1 here, so the stored index is the book's last chapter.
	 */
	public static boolean setSavedChapterIndex(String bookId, int index) {
		boolean succ = false;
		NdlDatabase db = null;
		try {
			db = new NdlDatabase(ApplicationInit.instance);
			db.openDatabase();
			succ = db.updateLatestPushIndex(bookId, index);
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (db != null) {
				db.closeDatabase();
			}
		}
		return succ;
	}

	/**
	 * Saves the read record of an online book in the book database. An existing record is
	 * rewritten only when hasNewUpdate is set.
	 */
	public static boolean pushRecord(BookRecord record, boolean hasNewUpdate) {
		boolean succ = false;
		NdlDatabase db = null;
		try {
			db = new NdlDatabase(ApplicationInit.instance);
			db.openDatabase();
			succ = db.saveRecord(record, hasNewUpdate);
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (db != null) {
				db.closeDatabase();
			}
		}
		return succ;
	}

	/**
	 * Passes preservePushFail straight to updateIsFull and returns its result, or false on any
	 * error.
	 */
	public static boolean updatePushInfo(BookRecord record, boolean preservePushFail) {
		boolean succ = false;
		NdlDatabase db = null;
		try {
			db = new NdlDatabase(ApplicationInit.instance);
			db.openDatabase();
			succ = db.updateIsFull(record, preservePushFail);
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			if (db != null) {
				db.closeDatabase();
			}
		}
		return succ;
	}
	
	public static long getPushInterval() {
		// 1 * 60 * 60 * 1000 = 3,600,000 ms. The connectivity receiver doubles this on mobile
		// networks.
		return 1 * 60 * 60 * 1000;//1h
	}
	
}
