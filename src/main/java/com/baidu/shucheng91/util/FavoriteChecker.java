/*
 * Reports whether the reading-record database has any history entries; a zero count or any
 * exception yields false, and a constructed database is closed in finally.
 */
package com.baidu.shucheng91.util;

import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.nd.android.pandareaderlib.util.Logger;

public class FavoriteChecker {

	public static boolean hasFavorites() {
		boolean hasFavorites = false;
		ReadingRecordDb favDb = null;
		try {
			favDb = new ReadingRecordDb();
			favDb.initDatabase();
			int count = favDb.getHistoryCount();
			if (count > 0) {
				hasFavorites = true;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (favDb != null) {
				favDb.closeDatabase();
			}
		}
		return hasFavorites;
	}

}
