package com.baidu.shucheng91.view.webview;

import android.database.sqlite.SQLiteException;

/**
 * Swallows SQLiteException; any other uncaught throwable is rethrown wrapped.
 */
public class SqliteExceptionHandler implements Thread.UncaughtExceptionHandler {
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (!(e instanceof SQLiteException)) {
			throw new RuntimeException(e);
		}
	}
}
