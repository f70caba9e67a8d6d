/*
 * Keeps a book reader's reading progress (histroy), per-chapter records (chapterRecord), notes
 * (BookNote) and a chapter-list cache (chapterList) in one local database reached through
 * TransactionalDatabase. initDatabase must succeed first: it opens the shared database field,
 * creates the tables and upgrades older schemas to version 6 in one transaction, and the other
 * methods read or check that field. Writers build SQL text, escaping values through
 * BookIdConverter.escapeSql or by doubling quotes, usually delete a matching row before inserting
 * a fresh one, then call AppUtils.applySetting. Several removals on histroy and BookNote only set
 * deleteFlag = 1, and most queries on those tables filter on deleteFlag = 0. The relocate methods
 * copy rows to a new path, flag the old rows, then close the database and clear the field.
 */
package com.baidu.shucheng91.favorite;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.text.BookIdConverter;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.ChapterPosition;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtil;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;

import java.util.HashMap;
import java.util.Locale;

/**
 * 阅读记录数据库
 */
public class ReadingRecordDb {
	private static final String DB_NAME = "myHistroyDB";
	/**
	 * Shared handle used by every method; it is null until initDatabase assigns it, and
	 * relocateHistory and relocateBookNotes set it back to null after closing it.
	 */
	public TransactionalDatabase database = null;

	/**
	 * Synchronized so that concurrent callers cannot open or upgrade the database at the same
	 * time. Returns true right away when the handle is already open, and false when any step of
	 * opening or upgrading throws.
	 */
	public synchronized boolean initDatabase() {
		if (database != null && database.isOpen()) {
			return true;
		}

		try {
			database = TransactionalDatabase.getInstance(DB_NAME, 0, null);
			// All table creation, column additions and version changes share this one transaction;
			// if any statement throws, setTransactionSuccessful is never reached, so
			// endTransaction in the finally block does not commit the partial upgrade.
			database.beginTransaction();
			// On a fresh database this creates histroy with every current column, including
			// deleteFlag defaulting to 0, which is why the version 0 branch below only stamps the
			// version and adds no columns. On an existing database it does nothing.
			database.execSql("CREATE TABLE IF NOT EXISTS histroy (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
							+ "MarkExcursion long,SectOffset int, NewUpDate int, ReadTime long, ReadNum int, "
							+ "Percentum int, ChapterName VARCHAR, ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, "
							+ "SiteFlag int, LastReadTime DateTime, url VARCHAR, offset int, type int, deleteFlag int DEFAULT 0);");
			// chapterRecord has no deleteFlag column, so the chapterRecord queries in this class
			// do not filter on it.
			database.execSql("CREATE TABLE IF NOT EXISTS chapterRecord (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
							+ "MarkExcursion long,SectOffset int,  NewUpDate int, ReadTime long, ReadNum int, "
							+ "Percentum int, ChapterName VARCHAR,  ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, "
							+ "SiteFlag int, LastReadTime DateTime, url VARCHAR, offset int, type int);");

			// noteBeginLocation 笔记开始位置  noteEndLocation 结束位置
			database.execSql("CREATE TABLE IF NOT EXISTS BookNote (id\tinteger primary key autoincrement, "
							+ "AbsoluteFileName VARCHAR, MarkPlace VARCHAR,"
							+ "MarkExcursion long,SectOffset int,  NewUpDate int, ReadTime long, ReadNum int, "
							+ "Percentum int, ChapterName VARCHAR,  ChapterIndex int, SiteID VARCHAR, BookID VARCHAR, "
							+ "SiteFlag int, LastReadTime DateTime, "
							+ " url VARCHAR, offset int, noteBeginLocation long, noteEndLocation long, color int, "
							+ " noteContent VARCHAR, type int, deleteFlag int DEFAULT 0);");

			// chapterList starts with two columns; its bookId column is added only by the version
			// 5 to 6 step below, which a fresh database also runs.
			database.execSql("CREATE TABLE IF NOT EXISTS chapterList (cacheKey VARCHAR, vipLevel int); ");

			// Each branch brings an older schema up to version 5; the separate check after the
			// chain then takes 5 to 6. For example, a fresh database reads 0, is stamped 5, then
			// gains chapterList.bookId and ends at 6, while a database already at 6 matches no
			// branch.
			if (database.getVersion() == 0) {
				database.setVersion(5);
			} else if (database.getVersion() == 1) {
				database.execSql("alter table histroy add ReadTime long");
				database.execSql("alter table histroy add ReadNum int");
				database.execSql("alter table histroy add Percentum int");
				database.execSql("alter table histroy add ChapterName VARCHAR");
				database.execSql("alter table histroy add ChapterIndex int");
				database.execSql("alter table histroy add SiteID VARCHAR");
				database.execSql("alter table histroy add BookID VARCHAR");
				database.execSql("alter table histroy add SiteFlag int");
				database.execSql("alter table histroy add LastReadTime DateTime");
				database.execSql("alter table histroy add url VARCHAR");
				database.execSql("alter table histroy add offset int");
				database.execSql("alter table histroy add type int");

				database.execSql("alter table chapterRecord add LastReadTime DateTime");
				database.execSql("alter table chapterRecord add url VARCHAR");
				database.execSql("alter table chapterRecord add offset int");
				database.execSql("alter table chapterRecord add type int");

				database.execSql("alter table histroy add deleteFlag int DEFAULT 0");
				database.execSql("alter table BookNote add deleteFlag int DEFAULT 0");
				database.setVersion(5);
			} else if (database.getVersion() == 2) {
				// Version 2 databases can have two histroy layouts, told apart by the column count
				// of one sampled row. A count of -1 (no cursor) or at least 10 takes the short
				// path that adds only the last four columns; for example, a table with 9 columns
				// instead gets the eight columns from ChapterIndex on.
				int columnCount = -1;
				Cursor checkColumn = database.rawQuery("SELECT * From histroy Limit 1 ", null);
				if (checkColumn != null) {
					columnCount = checkColumn.getColumnCount();
				}
				if (columnCount == -1 || columnCount >= 10) {
					database.execSql("alter table histroy add LastReadTime DateTime");
					database.execSql("alter table histroy add url VARCHAR");
					database.execSql("alter table histroy add offset int");
					database.execSql("alter table histroy add type int");
				} else {
					database.execSql("alter table histroy add ChapterIndex int");
					database.execSql("alter table histroy add SiteID VARCHAR");
					database.execSql("alter table histroy add BookID VARCHAR");
					database.execSql("alter table histroy add SiteFlag int");
					database.execSql("alter table histroy add LastReadTime DateTime");
					database.execSql("alter table histroy add url VARCHAR");
					database.execSql("alter table histroy add offset int");
					database.execSql("alter table histroy add type int");
				}

				database.execSql("alter table chapterRecord add LastReadTime DateTime");
				database.execSql("alter table chapterRecord add url VARCHAR");
				database.execSql("alter table chapterRecord add offset int");
				database.execSql("alter table chapterRecord add type int");

				database.execSql("alter table histroy add deleteFlag int DEFAULT 0");
				database.execSql("alter table BookNote add deleteFlag int DEFAULT 0");

				database.setVersion(5);
			} else if (database.getVersion() == 3) {
				database.execSql("alter table histroy add LastReadTime DateTime");
				database.execSql("alter table histroy add url VARCHAR");
				database.execSql("alter table histroy add offset int");
				database.execSql("alter table histroy add type int");

				database.execSql("alter table chapterRecord add LastReadTime DateTime");
				database.execSql("alter table chapterRecord add url VARCHAR");
				database.execSql("alter table chapterRecord add offset int");
				database.execSql("alter table chapterRecord add type int");

				database.execSql("alter table histroy add deleteFlag int DEFAULT 0");
				database.execSql("alter table BookNote add deleteFlag int DEFAULT 0");
				database.setVersion(5);
			} else if (database.getVersion() == 4) {
				database.execSql("alter table histroy add deleteFlag int DEFAULT 0");
				database.execSql("alter table BookNote add deleteFlag int DEFAULT 0");
				database.setVersion(5);
			}

			// A plain if rather than another else-if, so that a database raised to 5 earlier in
			// this same call also receives chapterList.bookId and ends at version 6.
			if (database.getVersion() == 5) {
				database.execSql("alter table chapterList add bookId VARCHAR");
				database.setVersion(6);
			}

			// Marks the transaction so that the endTransaction in the finally block commits every
			// statement above.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			Logger.e(e);
			return false;
		} finally {
			// The null check covers getInstance throwing while the field was still null;
			// endTransaction otherwise runs on both the success and the failure path.
			if (database != null) {
				database.endTransaction();
			}
		}
		return true;
	}

	/**
	 * Replaces the progress row for one file: a non-local resource is stored under its path with
	 * the root prefix stripped, and the escaped, trimmed key is used for both the delete and the
	 * insert so that they match. NewUpDate is written as 1 and LastReadTime as the local current
	 * time. Returns false when the database is not initialized or any step throws; only on success
	 * does it apply settings and broadcast a shelf refresh.
	 */
	public boolean saveHistory(String fileName, String markPlace,
										long markExcursion, int pageIndex, long readTimes,
										int readNum, int percent, String chapterName) {
		if (database == null) {
			return false;
		}

		String dbFileName = fileName;

		try {
			NdbResource ndbFile = new NdbResource(fileName);
			if (!ndbFile.isLocal()) {
				dbFileName = StoragePaths.stripRootPrefix(fileName);
			}
			// The key is escaped and trimmed once here and reused in both statements below.
			dbFileName = BookIdConverter.escapeSql(dbFileName).trim();
			database.execSql("Delete From histroy Where AbsoluteFileName = '" + dbFileName + "';");
			database.execSql("insert into histroy(AbsoluteFileName, MarkPlace,"
								+ "MarkExcursion,SectOffset,ReadTime,ReadNum,Percentum,ChapterName,NewUpDate,LastReadTime)values('"
								+ dbFileName
								+ "','"
								+ BookIdConverter.escapeSql(markPlace).trim()
								+ "',"
								+ markExcursion
								+ ","
								+ pageIndex
								+ ","
								+ readTimes
								+ ","
								+ readNum
								+ ","
								+ percent
								+ ",'"
								+ BookIdConverter.escapeSql(chapterName)
								+ "',"
								+ "1"
								+ ", "
								+ "datetime('now', 'localtime')" + " );");
		} catch (Exception e) {
			return false;
		}

		// Reached only when both statements succeeded, so failed saves neither apply settings nor
		// refresh the shelf.
		AppUtils.applySetting(true, ApplicationInit.appContext);
		notifyBookShelfChanged();

		return true;
	}

	/**
	 * 保存阅读进度
	 */
	public boolean saveBookmark(HistoryEntry historyEntry) {
		if (database == null) {
			return false;
		}

		// Local resources keep the full path as their key; non-local ones are switched to the
		// stripped path below.
		String dbFileName = historyEntry.getName();

		try {
			NdbResource ndbFile = new NdbResource(historyEntry.getName());
			if (!ndbFile.isLocal()) {
				dbFileName = StoragePaths.stripRootPrefix(historyEntry.getName());
				// For a non-local book with no chapter name, the resource id is written into the
				// caller's entry; that value is what the insert stores in the BookID column, so
				// the entry object is modified by this call.
				if (historyEntry.getChapterName() == null
						|| historyEntry.getChapterName().equals("")) {
					historyEntry.setChapterName(String.valueOf(ndbFile.getId()));
				}
			}

			// Without a book path, the row to replace is found by file name; with one, it is found
			// by type (getPosition) and BookID (getChapterName), so that online books keep one row
			// per type and book id even if the file name changes.
			if (TextUtils.isEmpty(historyEntry.getBookPath())) {
				database.execSql("Delete From histroy Where AbsoluteFileName = '"
						+ BookIdConverter.escapeSql(dbFileName).trim() + "';");
			} else {
				database.execSql("Delete From histroy Where type = " + historyEntry.getPosition()
						+ " And BookID = '" + BookIdConverter.escapeSql(historyEntry.getChapterName()).trim() + "';");
			}

			// The LastReadTime value comes from getBookName: when empty, the unquoted SQL
			// expression for the local current time is used; otherwise the text is quoted with its
			// single quotes doubled, so abc'd becomes 'abc''d'.
			String readTime = historyEntry.getBookName();
			if (StringUtil.isEmpty(readTime)) {
				readTime = "datetime('now', 'localtime')";
			} else {
				readTime = "'" + String.valueOf(readTime).replace("'", "''") + "'";
			}
			// Getter names differ from the columns they fill: MarkPlace gets getDescription,
			// MarkExcursion getLastReadTime, SectOffset getPages, ReadTime getCreateTime,
			// Percentum getCount, ChapterName getCoverUrl, ChapterIndex getSectionOffset, SiteID
			// getContentSnap, BookID getChapterName, SiteFlag getTimes, url getBookPath, offset
			// getPercent, type getPosition and NewUpDate getStatus. getBookmarkByBookId and
			// getBookmarkByFile read these columns back into the same setters.
			database.execSql("insert into histroy(AbsoluteFileName, MarkPlace," +
								"MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,"
								+ "LastReadTime,url,offset,type,NewUpDate)values('"
								+ BookIdConverter.escapeSql(dbFileName).trim()
								+ "','"
								+ BookIdConverter.escapeSql( historyEntry.getDescription()).trim()
								+ "',"
								+ historyEntry.getLastReadTime()
								+ ","
								+ historyEntry.getPages()
								+ ","
								+ historyEntry.getCreateTime()
								+ ","
								+ historyEntry.getCount()
								+ ",'"
								+ BookIdConverter.escapeSql(historyEntry.getCoverUrl())
								+ "',"
								+ historyEntry.getSectionOffset()
								+ ",'"
								+ BookIdConverter.escapeSql(historyEntry.getContentSnap()).trim()
								+ "','"
								+ BookIdConverter.escapeSql(historyEntry.getChapterName()).trim()
								+ "',"
								+ historyEntry.getTimes()
								+ ","
								+ readTime
								+ ",'"
								+ BookIdConverter.escapeSql(historyEntry.getBookPath()).trim()
								+ "',"
								+ historyEntry.getPercent()
								+ ", "
								+ historyEntry.getPosition()
								+ "," + historyEntry.getStatus() + ");");

			Logger.info("add Bookmark success ............................."
					+ historyEntry.getPages() + "..........");
		} catch (Exception e) {
			Logger.e(e);
			return false;
		}

		// Like saveHistory, settings are applied and the shelf is refreshed only after a
		// successful insert.
		AppUtils.applySetting(true, ApplicationInit.appContext);
		notifyBookShelfChanged();

		return true;
	}

	/**
	 * Sends the refresh action through LocalBroadcastManager, so only receivers registered in this
	 * process hear it; within this class only saveHistory and saveBookmark call it.
	 */
	private void notifyBookShelfChanged() {
		// 增/删/改后，通过广播通知书架刷新
		LocalBroadcastManager.getInstance(ApplicationInit.appContext)
				.sendBroadcast(new Intent("com.baidu.shucheng.ACTION_REFRESH_BOOK_SHELF"));
	}

	/**
	 * Replaces one note, identified by its start location, and then inserts the new values;
	 * returns false on a missing database or any exception, and unlike saveBookmark it sends no
	 * shelf broadcast.
	 */
	public boolean saveBookNote(BookRecord bookRecord) {
		if (database == null) {
			return false;
		}

		try {

			// The record's title serves as the file name; non-local resources get the stripped
			// path and, when empty, a chapter name taken from the resource id.
			String dbFileName = bookRecord.getTitle();
			NdbResource ndbFile = new NdbResource(bookRecord.getTitle());
			if (!ndbFile.isLocal()) {
				dbFileName = StoragePaths.stripRootPrefix(bookRecord.getTitle());
				if (bookRecord.getChapterName() == null
						|| bookRecord.getChapterName().equals("")) {
					bookRecord.setChapterName(String.valueOf(ndbFile.getId()));
				}
			}

			// LastReadTime uses the same rule as saveBookmark: an empty getBookName gives the
			// local current time, anything else a quoted literal.
			String readTime = bookRecord.getBookName();
			if (StringUtil.isEmpty(readTime)) {
				readTime = "datetime('now', 'localtime')";
			} else {
				readTime = "'" + String.valueOf(readTime).replace("'", "''") + "'";
			}
			// Notes without a file path are local and are matched by file, by start location and
			// by an empty url, plus a chapter key chosen by extension after lowercasing: ndz and
			// rar use ChapterName (getImageUrl), chm, epub and zip use ChapterIndex, and any other
			// format the file alone. For example, Book.EPUB lowercases to book.epub and takes the
			// ChapterIndex branch.
			if (TextUtils.isEmpty(bookRecord.getFilePath())) {
				if (dbFileName.toLowerCase(Locale.getDefault()).endsWith(".ndz")
						|| dbFileName.toLowerCase(Locale.getDefault()).endsWith(".rar")) {
					database.execSql("Delete from BookNote where (url isNull OR url = '') And AbsoluteFileName='"
											+ BookIdConverter.escapeSql(dbFileName).trim()
											+ "' And ChapterName = '"
											+ BookIdConverter.escapeSql(bookRecord.getImageUrl())
											+ "' And noteBeginLocation = " + bookRecord.getMarkOffset()
											+ ";");
				} else if (dbFileName.toLowerCase(Locale.getDefault()).endsWith(".chm")
						|| dbFileName.toLowerCase(Locale.getDefault()).endsWith(".epub")
						|| dbFileName.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
					database.execSql("Delete from BookNote where (url isNull OR url = '') And AbsoluteFileName='"
											+ BookIdConverter.escapeSql(dbFileName).trim()
											+ "' And ChapterIndex = " + bookRecord.getChapterIndex()
											+ " And noteBeginLocation =" + bookRecord.getMarkOffset()
											+ ";");
				} else {
					database.execSql("Delete from BookNote where (url isNull OR url = '') And AbsoluteFileName='"
											+ BookIdConverter.escapeSql(dbFileName).trim()
											+ "'  and noteBeginLocation = "
											+ bookRecord.getMarkOffset() + ";");
				}
			} else {
				// Notes with a file path are matched by BookID (getChapterName), ChapterIndex and
				// start location, regardless of file name.
				database.execSql("Delete From BookNote Where BookID = '"
										+ BookIdConverter.escapeSql(bookRecord.getChapterName()).trim()
										+ "' AND ChapterIndex =" + bookRecord.getChapterIndex()
										+ " AND noteBeginLocation =" + bookRecord.getMarkOffset()
										+ ";");
			}

			// Column sources: MarkPlace getDescription, MarkExcursion getLastReadTime, SectOffset
			// getPages, ReadTime getCreateTime, Percentum getType, ChapterName and SiteID
			// getImageUrl (the second trimmed), ChapterIndex getChapterIndex, BookID
			// getChapterName, SiteFlag getBookType, url getFilePath, offset and color both
			// getReadPercent, noteBeginLocation getMarkOffset, noteEndLocation getLastOpenTime,
			// noteContent getTag and type getSyncState. The delete branches above match on the
			// same noteBeginLocation value.
			database.execSql("insert into BookNote(AbsoluteFileName, MarkPlace,"
									+ "MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,"
									+ "LastReadTime,url,offset,noteBeginLocation,noteEndLocation,color,noteContent,"
									+ "type)values('"
									+ BookIdConverter.escapeSql(dbFileName).trim()
									+ "','"
									+ BookIdConverter.escapeSql(bookRecord.getDescription()).trim()
									+ "',"
									+ bookRecord.getLastReadTime()
									+ ","
									+ bookRecord.getPages()
									+ ","
									+ bookRecord.getCreateTime()
									+ ","
									+ bookRecord.getType()
									+ ",'"
									+ BookIdConverter.escapeSql(bookRecord.getImageUrl())
									+ "',"
									+ bookRecord.getChapterIndex()
									+ ",'"
									+ BookIdConverter.escapeSql(bookRecord.getImageUrl()).trim()
									+ "','"
									+ BookIdConverter.escapeSql(bookRecord.getChapterName()).trim()
									+ "',"
									+ bookRecord.getBookType()
									+ ","
									+ readTime
									+ ",'"
									+ BookIdConverter.escapeSql(bookRecord.getFilePath()).trim()
									+ "',"
									+ bookRecord.getReadPercent()
									+ ","
									+ bookRecord.getMarkOffset()
									+ ","
									+ bookRecord.getLastOpenTime()
									+ ","
									+ bookRecord.getReadPercent()
									+ ",'"
									+ BookIdConverter.escapeSql(bookRecord.getTag()).trim()
									+ "'," + bookRecord.getSyncState() + ");");

		} catch (Exception e) {
			Logger.warn(e);
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);

		return true;
	}

	/**
	 * Rewrites a progress row with the same column layout as saveBookmark, except that
	 * LastReadTime is always the quoted getBookName text (no fallback to the current time),
	 * NewUpdate takes getStatus, and no shelf broadcast is sent.
	 */
	public boolean updateHistory(HistoryEntry historyEntry) {
		if (database == null) {
			return false;
		}

		String dbFileName = historyEntry.getName();

		try {

			NdbResource ndbFile = new NdbResource(historyEntry.getName());
			if (!ndbFile.isLocal()) {
				dbFileName = StoragePaths.stripRootPrefix(historyEntry.getName());
				if (historyEntry.getChapterName() == null
							|| historyEntry.getChapterName().equals("")) {
					historyEntry.setChapterName(String.valueOf(ndbFile.getId()));
				}
			}

			if (TextUtils.isEmpty(historyEntry.getBookPath())) {
				database.execSql("Delete From histroy Where AbsoluteFileName = '"
						+ BookIdConverter.escapeSql(dbFileName).trim() + "';");
			} else {
				// Unlike saveBookmark, this removes every row with the BookID, whatever its type.
				database.execSql("Delete From histroy Where BookID = '" + BookIdConverter.escapeSql(historyEntry.getChapterName()).trim() + "';");
			}

			database.execSql("insert into histroy(AbsoluteFileName, MarkPlace,"
								+ "MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,"
								+ "LastReadTime, NewUpdate, url, offset, type)values('"
								+ BookIdConverter.escapeSql(dbFileName).trim()
								+ "','"
								+ BookIdConverter.escapeSql(historyEntry.getDescription()).trim()
								+ "',"
								+ historyEntry.getLastReadTime()
								+ ","
								+ historyEntry.getPages()
								+ ","
								+ historyEntry.getCreateTime()
								+ ","
								+ historyEntry.getCount()
								+ ",'"
								+ BookIdConverter.escapeSql(historyEntry.getCoverUrl())
								+ "',"
								+ historyEntry.getSectionOffset()
								+ ",'"
								+ BookIdConverter.escapeSql(historyEntry.getContentSnap()).trim()
								+ "','"
								+ BookIdConverter.escapeSql(historyEntry.getChapterName()).trim()
								+ "',"
								+ historyEntry.getTimes()
								+ ",'"
								+ BookIdConverter.escapeSql(historyEntry.getBookName()).trim()
								+ "',"
								+ historyEntry.getStatus()
								+ ",'"
								+ BookIdConverter.escapeSql(historyEntry.getBookPath()).trim()
								+ "',"
								+ historyEntry.getPercent()
								+ ","
								+ historyEntry.getPosition()
								+ ");"
			);

			Logger.info("add Bookmark success");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);

		return true;
	}

	/**
	 * Appends a chapterRecord row without deleting first, so repeated calls for one chapter add
	 * more rows. The path is always stripped of its root prefix, the columns follow saveBookmark's
	 * mapping, LastReadTime is the current local time and type is left unset.
	 */
	public boolean saveChapterRecord(HistoryEntry historyRecord) {
		if (database == null) {
			return false;
		}

		try {
			// Stripped for every resource here, matching deleteChapterRecords and
			// queryChapterRecordByFile, which strip the same way.
			String name = StoragePaths.stripRootPrefix(historyRecord.getName());
			database.execSql("insert into chapterRecord(AbsoluteFileName, MarkPlace,"
								+ "MarkExcursion,SectOffset,ReadTime,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,"
								+ "LastReadTime,url,offset)values('"
								+ BookIdConverter.escapeSql(name).trim()
								+ "','"
								+ BookIdConverter.escapeSql(historyRecord.getDescription()).trim()
								+ "',"
								+ historyRecord.getLastReadTime()
								+ ","
								+ historyRecord.getPages()
								+ ","
								+ historyRecord.getCreateTime()
								+ ","
								+ historyRecord.getCount()
								+ ",'"
								+ BookIdConverter.escapeSql(historyRecord.getCoverUrl())
								+ "',"
								+ historyRecord.getSectionOffset()
								+ ",'"
								+ BookIdConverter.escapeSql(historyRecord.getContentSnap()).trim()
								+ "','"
								+ BookIdConverter.escapeSql(historyRecord.getChapterName()).trim()
								+ "',"
								+ historyRecord.getTimes()
								+ ","
								+ "datetime('now', 'localtime')"
								+ ",'"
								+ BookIdConverter.escapeSql(historyRecord.getBookPath()).trim()
								+ "',"
								+ historyRecord.getPercent() + ");");

			Logger.info("add ChapterRecord success");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);

		return true;
	}

	/**
	 * Removes the rows outright instead of flagging them; the key follows saveHistory's rule
	 * (stripped only for non-local resources) but is escaped without trimming.
	 */
	public boolean deleteHistory(String fileName1) {
		if (database == null) {
			return false;
		}

		String fileName2 = null;

		try {
			NdbResource ndbFile = new NdbResource(fileName1);
			if (!ndbFile.isLocal()) {
				fileName2 = StoragePaths.stripRootPrefix(fileName1);
			} else {
				fileName2 = fileName1;
			}

			database.execSql("Delete from histroy where AbsoluteFileName='"
										+ BookIdConverter.escapeSql(fileName2) + "';");

		} catch (Exception e) {
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);

		return true;
	}

	/**
	 * Same keying as deleteHistory, applied to BookNote, and also a real delete rather than a
	 * deleteFlag update.
	 */
	public boolean deleteBookNotes(String fileName1) {
		if (database == null) {
			return false;
		}

		String fileName2 = null;

		try {
			NdbResource ndbFile = new NdbResource(fileName1);
			if (!ndbFile.isLocal()) {
				fileName2 = StoragePaths.stripRootPrefix(fileName1);
			} else {
				fileName2 = fileName1;
			}

			database.execSql("Delete from BookNote where AbsoluteFileName='"
										+ BookIdConverter.escapeSql(fileName2) + "';");

		} catch (Exception e) {
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);

		return true;
	}

	/**
	 * 利用bookId将阅读记录标记为已删除
	 */
	public boolean markHistoryDeletedByBook(int sortId, String filePath,
												  String bookId) {
		if (database == null) {
			return false;
		}

		try {
			// Soft delete: only type 0 rows with this BookID are flagged, and LastReadTime is
			// restamped so the change carries the time it happened.
			database.execSql("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where type = "
									+ "0" + " And BookID = '" + BookIdConverter.escapeSql(bookId) + "';");

		} catch (Exception e) {
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);
		return true;

	}

	/**
	 * @param filePath CurrentResourcePath
	 * @param bookId   BookId
	 */
	public boolean deleteBookNotesByBook(String filePath, String bookId,
												   String absoluteFileName, int noteType, String fileHash) {
		if (database == null) {
			return false;
		}

		String fileName = null;

		try {
			// With no absolute file name, notes are removed by the stripped resource path;
			// otherwise by book id, which falls back to an id extracted from the absolute file
			// name when none is given.
			fileName = StoragePaths.stripRootPrefix(filePath);
			if (absoluteFileName == null || absoluteFileName.equals("")) {
				database.execSql("Delete from BookNote where AbsoluteFileName = '"
										+ BookIdConverter.escapeSql(fileName) + "';");
			} else {
				String bookId1 = bookId;
				if (TextUtils.isEmpty(bookId)) {
					bookId1 = AppUtils.extractBookId(absoluteFileName);
				}
				database.execSql("Delete from BookNote where BookId = '"
										+ BookIdConverter.escapeSql(bookId1) + "';");
			}

		} catch (Exception e) {
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);

		return true;
	}

	public boolean deleteChapterRecords(String fileName1) {
		if (database == null) {
			return false;
		}

		String fileName2 = null;

		try {
			// Strips the prefix the same way saveChapterRecord does, so records written there can
			// be found here; every chapterRecord row for the file is removed.
			fileName2 = StoragePaths.stripRootPrefix(fileName1);

			database.execSql("Delete From chapterRecord where AbsoluteFileName='"
										+ BookIdConverter.escapeSql(fileName2) + "';");

		} catch (Exception e) {
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);

		return true;
	}

	public boolean markHistoryDeletedByChapter(String absoluteFileName,
													 String chapterName) {
		if (database == null) {
			return false;
		}

		String fileName2 = null;

		try {
			fileName2 = StoragePaths.stripRootPrefix(absoluteFileName);

			// A null chapter name flags every progress row of the file; otherwise only rows whose
			// ChapterName matches are flagged. Both restamp LastReadTime.
			if (chapterName != null) {
				database.execSql("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='"
										+ BookIdConverter.escapeSql(fileName2)
										+ "' and ChapterName='"
										+ BookIdConverter.escapeSql(chapterName) + "';");
			} else {
				database.execSql("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName='"
										+ BookIdConverter.escapeSql(fileName2) + "';");
			}

		} catch (Exception e) {
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);

		return true;
	}

	/**
	 * Returns null if the query throws, which includes an uninitialized database, since the null
	 * handle then throws inside the try. The caller owns and must close the cursor.
	 */
	public Cursor queryAllHistory() {
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("SELECT * FROM histroy Where deleteFlag = 0 ", null);
		} catch (Exception e) {
		}
		return cursor;
	}

	/**
	 * 取得 histroy 表中的数据
	 *
	 * @param isOrderByTime 排序方式
	 */
	public Cursor queryHistoryOrdered(boolean isOrderByTime) {
		Cursor cursor = null;
		try {
			// True sorts by LastReadTime newest first; false leaves the default ascending order.
			// Any Throwable is swallowed and gives null.
			String sql = "SELECT * FROM histroy Where deleteFlag = 0 Order By LastReadTime "
					+ (isOrderByTime ? " DESC " : "");
			cursor = database.rawQuery(sql, null);
		} catch (Throwable t) {
		}
		return cursor;
	}

	/**
	 * 移除所有书籍
	 */
	public boolean markAllHistoryDeleted() {
		try {
			// Flags every histroy row, including rows already flagged, and restamps LastReadTime
			// on all of them; an uninitialized database throws inside the try and yields false.
			database.execSql("Update histroy Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime');");
		} catch (Exception e) {
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);

		return true;
	}

	/**
	 * 没有该文件的阅读记录时返回true
	 */
	public boolean hasHistory(String fileName1) {
		if (database == null) {
			return false;
		}

		// False is also returned when the database is missing or the query throws, so a false
		// result does not by itself prove that a record exists.
		Cursor cursor = null;

		try {
			String fileName2 = StoragePaths.stripRootPrefix(fileName1);

			cursor = database
							.rawQuery(
									"select * from histroy where deleteFlag = 0 And AbsoluteFileName='"
											+ BookIdConverter.escapeSql(fileName2)
											+ "';", null);
			if (cursor.getCount() == 0) {
				return true;
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			// The cursor is closed in every case, including the early true return.
			closeCursor(cursor);
		}

		return false;
	}

	/**
	 * Only closes the handle; the field keeps its reference, so isDatabaseOpen then reports false
	 * and a later initDatabase opens it again.
	 */
	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
	}

	/**
	 * Safe to call with null or an already closed cursor; close failures are only logged.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				Logger.debug(e);
			}
		}
	}

	/**
	 * Always strips the prefix and returns only undeleted rows; null when the database is missing
	 * or the query throws. The caller closes the cursor.
	 */
	public Cursor queryHistoryByFile(String fileName1) {
		if (database == null) {
			return null;
		}

		Cursor cursor = null;

		try {
			String fileName2 = StoragePaths.stripRootPrefix(fileName1);

			String sql = "select * from histroy where deleteFlag = 0 And "
					+ " AbsoluteFileName='" + BookIdConverter.escapeSql(fileName2) + "';";
			cursor = database.rawQuery(sql, null);
		} catch (Exception e) {
			Logger.warn(e);
		}

		return cursor;
	}

	public Cursor queryHistoryByFileAndChapter(String absoluteFileName,
													 String chapterName) {
		if (database == null) {
			return null;
		}

		// A null chapter name widens the lookup to every undeleted row of the file; a given name
		// is escaped and trimmed before matching.
		if (chapterName == null) {
			return queryHistoryByFile(absoluteFileName);
		}

		Cursor cursor = null;

		try {
			String fileName1 = StoragePaths.stripRootPrefix(absoluteFileName);

			cursor = database
							.rawQuery(
									"select * from histroy where deleteFlag = 0 And AbsoluteFileName='"
											+ BookIdConverter.escapeSql(fileName1)
											+ "' and ChapterName='"
											+ BookIdConverter.escapeSql(chapterName).trim()
											+ "';", null);
		} catch (Exception e) {
		}
		return cursor;
	}

	public int getHistoryChapterIndex(String filePath) {
		// Requires an initialized database: there is no null check or catch here, so a failure
		// reaches the caller. Returns 0 when no row exists.
		String name = StoragePaths.stripRootPrefix(filePath);
		Cursor cursor = database.rawQuery(
				"select * from histroy where deleteFlag = 0 And AbsoluteFileName='"
						+ BookIdConverter.escapeSql(name) + "';", null);
		int chapterIndex = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Index 9 is ChapterIndex in the column order of the CREATE statement in
				// initDatabase (AbsoluteFileName, MarkPlace, MarkExcursion, SectOffset, NewUpDate,
				// ReadTime, ReadNum, Percentum, ChapterName, ChapterIndex).
				chapterIndex = cursor.getInt(9);
			}
			cursor.close();
		}
		return chapterIndex;
	}

	/**
	 * Fills the caller's map and returns true once the rows are read; false when the database is
	 * missing or anything throws, in which case the map may hold part of the rows.
	 */
	public boolean loadHistoryMap(HashMap<String, CacheEntry> map) {
		boolean success = false;

		if (database != null) {
			try {
				Cursor cursor = database.rawQuery(
						"select AbsoluteFileName,BookID,ReadTime from histroy Where deleteFlag = 0 Order By ReadTime DESC ", null);
				if (cursor != null) {
					cursor.moveToFirst();
					int count = cursor.getCount();
					for (int i = 0; i < count; ++i) {
						CacheEntry entry = new CacheEntry();
						entry.absoluteFileName = cursor.getString(0);
						entry.bookId = cursor.getString(1);
						entry.readTime = cursor.getLong(2);
						cursor.moveToNext();
						// Rows without a real book id (empty or "0") are keyed by file name. Rows
						// arrive newest ReadTime first and put overwrites, so with duplicate keys
						// the last row read wins: BookID 42 rows with ReadTime 900 then 500 leave
						// the 500 entry.
						if (TextUtils.isEmpty(entry.bookId) || entry.bookId.equals("0")) {
							map.put(entry.absoluteFileName, entry);
						} else {
							map.put(entry.bookId, entry);
						}
					}
					cursor.close();
					success = true;
				}
			} catch (Throwable t) {
			}
		}

		return success;
	}

	public HistoryEntry getBookmarkByBookId(String bookId) {
		if (database == null) {
			return null;
		}

		Cursor cursor = null;

		try {
			// Uses a bound argument for the book id, so no escaping is applied; only the first
			// undeleted row is used.
			cursor = database
							.rawQuery(
									"select MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName,ReadTime, ChapterIndex, offset, AbsoluteFileName from histroy where deleteFlag = 0 And BookID=?",
									new String[]{bookId});

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				HistoryEntry historyEntry = new HistoryEntry();
				// Reverses saveBookmark's mapping: name from AbsoluteFileName, description
				// MarkPlace, lastReadTime MarkExcursion (read with getInt), pages SectOffset,
				// count Percentum, coverUrl ChapterName, createTime ReadTime, sectionOffset
				// ChapterIndex and percent offset. The finally block still closes the cursor after
				// this return.
				historyEntry.setName(cursor.getString(8));
				historyEntry.setDescription(cursor.getString(0));
				historyEntry.setLastReadTime((long) cursor.getInt(1));
				historyEntry.setPages(cursor.getInt(2));
				historyEntry.setCount(cursor.getInt(3));
				historyEntry.setCoverUrl(cursor.getString(4));
				historyEntry.setCreateTime(cursor.getLong(5));
				historyEntry.setSectionOffset(cursor.getInt(6));
				historyEntry.setPercent(cursor.getInt(7));
				return historyEntry;
			}

		} catch (Throwable e) {
			Logger.e(e);
		} finally {
			closeCursor(cursor);
		}

		return null;
	}

	public int getHistoryCount() {
		// Returns 0 when the database is closed or the query fails.
		if (database == null || !database.isOpen()) {
			return 0;
		}

		Cursor cursor = null;
		int count = 0;
		try {
			// Counts every histroy row, including those flagged as deleted.
			cursor = database.rawQuery("select count(*) from histroy", null);
			if (cursor != null && cursor.getCount() == 1) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
		} catch (Throwable t) {
			Logger.e(t);
		} finally {
			closeCursor(cursor);
		}
		return count;
	}

	public HistoryEntry getBookmarkByFile(String absoluteFileName) {
		if (database == null) {
			return null;
		}

		Cursor cursor = null;

		try {
			String fileName1 = StoragePaths.stripRootPrefix(absoluteFileName);

			cursor = database
							.rawQuery(
									"select MarkPlace,MarkExcursion,SectOffset,Percentum,ChapterName,ReadTime, ChapterIndex, offset from histroy where deleteFlag = 0 And AbsoluteFileName=?",
									new String[]{BookIdConverter.escapeSql(fileName1)});

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				HistoryEntry historyEntry = new HistoryEntry();
				// The returned entry carries the caller's path, not the stored stripped key; the
				// other fields follow getBookmarkByBookId's mapping.
				historyEntry.setName(absoluteFileName);
				historyEntry.setDescription(cursor.getString(0));
				historyEntry.setLastReadTime((long) cursor.getInt(1));
				historyEntry.setPages(cursor.getInt(2));
				historyEntry.setCount(cursor.getInt(3));
				historyEntry.setCoverUrl(cursor.getString(4));
				historyEntry.setCreateTime(cursor.getLong(5));
				historyEntry.setSectionOffset(cursor.getInt(6));
				historyEntry.setPercent(cursor.getInt(7));
				return historyEntry;
			}

		} catch (Throwable e) {
			Logger.e(e);
		} finally {
			closeCursor(cursor);
		}

		return null;
	}

	public Cursor queryChapterRecords(String bookId, int chapterMarkOffset) {
		Cursor cursor = null;

		if (database != null) {
			try {
				// Matches chapterRecord rows on BookId and compares chapterMarkOffset against
				// ChapterIndex; null when the database is missing or the query throws.
				cursor = database.rawQuery(
						"select * from chapterRecord where BookId='"
								+ BookIdConverter.escapeSql(bookId).trim()
								+ "' and ChapterIndex=" + chapterMarkOffset + ";", null);
			} catch (Exception e) {
			}
		}

		return cursor;
	}

	public Cursor queryChapterRecordByFile(String absoluteFileName) {
		Cursor cursor = null;

		if (database != null) {
			try {
				String fileName1 = StoragePaths.stripRootPrefix(absoluteFileName);

				// Same prefix stripping as saveChapterRecord, so this returns every record written
				// for the file.
				cursor = database.rawQuery(
						"select * from chapterRecord where " + "AbsoluteFileName='"
								+ BookIdConverter.escapeSql(fileName1) + "';", null);
			} catch (Exception e) {
			}
		}

		return cursor;
	}

	/**
	 * 利用BookId和记录类型来查找Record
	 *
	 * @param fileFlag1   记录类型 (type)
	 * @param absoluFile1 未使用
	 * @param bookId      书籍ID
	 */
	public Cursor queryHistoryByType(String bookId, String absoluFile1, int fileFlag1) {
		Cursor cursor = null;

		if (database != null) {
			try {
				// Only undeleted rows with both the given type and the trimmed BookID; null on a
				// missing database or failure.
				cursor = database
						.rawQuery("select * from histroy where deleteFlag = 0 "
								+ " And type = " + fileFlag1 + " And " + "BookID = '"
								+ BookIdConverter.escapeSql(bookId).trim() + "' ;", null);
			} catch (Exception e) {
			}
		}

		return cursor;
	}

	public Cursor queryRecentUrlHistory(String bookIds) {
		Cursor cursor = null;

		if (database != null) {
			try {
				// Returns undeleted type 0 rows that have a non-empty url, newest LastReadTime
				// first. bookIds is inserted verbatim inside IN (...), so the caller supplies a
				// complete comma-separated SQL list; a null or empty value drops the BookID
				// filter.
				cursor = database.rawQuery(" Select * from histroy WHERE deleteFlag = 0 And"
												+ " ((not (url isNull)) And (url <> '')) And type = 0"
												+ (TextUtils.isEmpty(bookIds) ? "" : " And BookID in ("
														+ bookIds + ")") + " Order By LastReadTime DESC", null);
			} catch (Exception e) {
			}
		}

		return cursor;
	}

	/**
	 * 查询用户书籍的标注
	 *
	 * @param fileName 书籍文件名
	 * @param bookId   书籍ID
	 * @param hashValue HashValue
	 * @return 返回书籍的标注
	 */
	public Cursor queryBookNotes(String fileName, String bookId, String hashValue) {
		Cursor cursor = null;

		if (database != null) {
			try {
				// Without a hash the notes are found by file (stripped only for non-local
				// resources); with one they are found by book id, falling back to an id extracted
				// from the hash when bookId is empty.
				if (hashValue == null || hashValue.equals("")) {
					String fileName1;
					NdbResource ndbFile = new NdbResource(fileName);
					if (!ndbFile.isLocal()) {
						fileName1 = StoragePaths.stripRootPrefix(fileName);
					} else {
						fileName1 = fileName;
					}
					cursor = database.rawQuery("select * from BookNote "
							+ "where deleteFlag = 0 And "
							+ "AbsoluteFileName='" + BookIdConverter.escapeSql(fileName1) + "';", null);
				} else {
					String bookHashId = StringUtil.isEmpty(bookId) ? AppUtils.extractBookId(hashValue) : bookId;
					cursor = database.rawQuery("select * from BookNote where deleteFlag = 0 And BookId = '"
							+ BookIdConverter.escapeSql(bookHashId) + "';", null);
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}

		return cursor;
	}

	/**
	 * 查询用户书籍的标注
	 *
	 * @param fileName   书籍文件名
	 * @param bookId     id
	 * @param chapterId  章节ID
	 * @param chapterIdx 章节索引
	 * @param chapterName 章节名
	 * @return Cursor 章节的标注游标
	 */
	public Cursor queryBookNotesByChapter(String fileName, String bookId,
			String chapterId, int chapterIdx, String chapterName) {
		Cursor cursor = null;

		if (database != null) {
			try {
				// fileName is rewritten to the stripped path for non-local resources, mirroring
				// the key saveBookNote writes.
				NdbResource ndbFile = new NdbResource(fileName);
				if (!ndbFile.isLocal()) {
					fileName = StoragePaths.stripRootPrefix(fileName);
				}

				// A non-empty chapterId only selects the branch; the query itself uses bookId and
				// chapterIdx.
				if (chapterId != null && !chapterId.equals("")) {
					cursor = database.rawQuery(
							"select * from BookNote where deleteFlag = 0 And BookId = '"
									+ BookIdConverter.escapeSql(bookId) + "' And " + "ChapterIndex = "
									+ chapterIdx + ";", null);
				} else {
					// The other branches use the same extension rules as saveBookNote's delete:
					// ndz and rar by ChapterName, chm, epub and zip by ChapterIndex, and other
					// formats return every note of the file.
					if (fileName.toLowerCase(Locale.getDefault()).endsWith(".ndz")
								|| fileName.toLowerCase(Locale.getDefault()).endsWith(".rar")) {
						cursor = database.rawQuery(
								"select * from BookNote where deleteFlag = 0 And "
										+ "AbsoluteFileName='"
										+ BookIdConverter.escapeSql(fileName) + "'"
										+ " And ChapterName = '"
										+ BookIdConverter.escapeSql(chapterName) + "';", null);
					} else if (fileName.toLowerCase(Locale.getDefault()).endsWith(".chm")
									|| fileName.toLowerCase(Locale.getDefault()).endsWith(".epub")
									|| fileName.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
						cursor = database.rawQuery(
								"select * from BookNote where deleteFlag = 0 And AbsoluteFileName='"
										+ BookIdConverter.escapeSql(fileName)
										+ "' And ChapterIndex = " + chapterIdx + ";", null);
					} else {
						cursor = database.rawQuery(
								"select * from BookNote where deleteFlag = 0 And AbsoluteFileName='"
										+ BookIdConverter.escapeSql(fileName)
										+ "';", null);
					}
				}
			} catch (Exception e) {
				Logger.e(e);
			}
		}

		return cursor;
	}

	public boolean deleteBookNoteById(int id) {
		if (database == null) {
			return false;
		}

		try {
			// Soft delete by primary key that restamps LastReadTime; returns true even when no row
			// has that id.
			database.execSql("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where id = " + id + ";");
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	public boolean deleteBookNotesByIds(String ids) {
		// ids must not be null, since equals is called before the try; an empty string returns
		// false. The list is placed verbatim inside IN (...), for example "3,7,9".
		if (ids.equals("") || database == null) {
			return false;
		}

		try {
			database.execSql("Update BookNote Set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where id In (" + ids + ");");
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 更新笔记内容
	 */
	public boolean updateBookNoteContent(ChapterPosition position) {
		if (database == null || position == null) {
			return false;
		}

		try {
			// noteContent takes position.getLabel and the row is chosen by position.getIndex;
			// LastReadTime is restamped.
			database.execSql(" Update BookNote Set noteContent = '"
								+ BookIdConverter.escapeSql(position.getLabel())
								+ "' , LastReadTime = datetime('now', 'localtime') "
								+ " Where id = " + position.getIndex() + ";");
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	public boolean updateBookNoteColor(ChapterPosition position) {
		if (database == null || position == null) {
			return false;
		}

		try {
			// color takes position.getSize; this update leaves LastReadTime unchanged.
			database.execSql(" Update BookNote Set color = "
								+ position.getSize() + " Where id = "
								+ position.getIndex() + ";");
			return true;
		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * 查询Ids所指定的被选中笔记
	 *
	 * @param ids 笔记ID
	 * @return Cursor 笔记指针
	 */
	public Cursor queryBookNotesByIds(String ids) {
		Cursor cursor = null;

		try {
			// The id list passes through escapeSql before being placed in IN (...); an
			// uninitialized database throws inside the try and gives null.
			String sql = " SELECT * FROM BookNote where deleteFlag = 0 And id In(" + BookIdConverter.escapeSql(ids)
					+ ");";
			cursor = database.rawQuery(sql, null);
		} catch (Exception e) {
			Logger.e(e);
		}

		return cursor;
	}

	/**
	 * 获取指定书类型的所有历史记录， 例如：所有在线阅读记录
	 * @param bookId   BookId
	 * @param category 书籍类型
	 * @return Cursor 历史记录查询游标
	 */
	public Cursor queryHistoryByBookType(String bookId, int category) {
		Cursor cursor = null;

		try {
			// Same filter as queryHistoryByType, but without a database check, so a missing
			// database is logged and yields null.
			String sql = " SELECT * FROM histroy where deleteFlag = 0 "
					+ " And type = " + category + " And BookId = '" + BookIdConverter.escapeSql(bookId).trim() + "' ;";
			cursor = database.rawQuery(sql, null);
		} catch (Exception e) {
			Logger.e(e);
		}

		return cursor;
	}

	/**
	 * 书籍文件移动路径后，将历史记录迁移到新位置，并关闭数据库
	 *
	 * @param currentResourcePath 当前资源路径
	 * @param momentPath          当前文件Url
	 * @param isDiskBook          是否是local disk
	 */
	public void relocateHistory(String currentResourcePath, String momentPath, boolean isDiskBook) {
		// Opens the database if needed; after initDatabase a still-null field means opening failed
		// and nothing is moved.
		if (database == null || !database.isOpen()) {
			initDatabase();
		}

		if (database == null) {
			return;
		}

		// momentPath must contain a '/', or substring throws before the try; "/a/b/c.txt" gives
		// "/a/b".
		String parentFolder = momentPath.substring(0, momentPath.lastIndexOf('/'));

		try {
			// A single-file book copies its undeleted rows under the new path and then flags the
			// originals; this flag update leaves LastReadTime unchanged.
			if (isDiskBook)	{
				// The positional insert assumes histroy's column order matches this select list,
				// which follows the CREATE statement in initDatabase.
				String sql = "insert into histroy select '" + escapeLiteral(momentPath)
						+ "',MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,"
						+ "LastReadTime,url,offset,type,deleteFlag from histroy where AbsoluteFileName ='"
						+ escapeLiteral(currentResourcePath) + "' and deleteFlag=0";

				database.execSql(sql);

				sql = "update histroy set deleteFlag = 1 where AbsoluteFileName = '"
						+ escapeLiteral(currentResourcePath) + "' and deleteFlag=0";

				database.execSql(sql);
			} else {
				// Every row under the old prefix is copied. SQLite's substr is 1-based, so
				// starting at the prefix length keeps its last character: with old prefix
				// "/a/old/" (length 7), row "/a/old/x.txt" and momentPath "/b/new/y", the new name
				// is "/b/new" + "/x.txt".
				String sql = "insert into histroy select '" + escapeLiteral(parentFolder)
						+ "'||substr(AbsoluteFileName, " + currentResourcePath.length()
						+ ", length(AbsoluteFileName)),MarkPlace,MarkExcursion,SectOffset,NewUpDate,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,"
						+ "LastReadTime,url,offset,type,deleteFlag from histroy where AbsoluteFileName like '"
						+ escapeLiteral(currentResourcePath) + "%' and deleteFlag=0";

				database.execSql(sql);

				sql = "update histroy set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName like '"
						+ escapeLiteral(currentResourcePath) + "%' and deleteFlag=0";

				database.execSql(sql);
			}

			// The database is closed on success and on failure, and the field is cleared at the
			// end, so the next caller has to run initDatabase again.
			database.close();
		} catch (Exception e) {
			database.close();
			Logger.e(e);
		}

		database = null;
	}

	/**
	 * 书籍文件移动路径后，将笔记迁移到新位置，并关闭数据库
	 */
	public void relocateBookNotes(String currentResourcePath, String momentPath, boolean isDiskBook) {
		if (database == null || !database.isOpen()) {
			initDatabase();
		}

		if (database == null) {
			return;
		}

		String parentFolder = momentPath.substring(0, momentPath.lastIndexOf('/'));

		try {
			if (isDiskBook)	{
				// An explicit column list leaves out the autoincrement id, so each copied note
				// gets a new id instead of clashing with its source row.
				String sql = "insert into BookNote(AbsoluteFileName,MarkPlace,MarkExcursion,SectOffset,NewUpDate,"
						+ "ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,"
						+ "noteBeginLocation,noteEndLocation,color,noteContent,type,deleteFlag) select '"
						+ escapeLiteral(momentPath)
						+ "',MarkPlace,MarkExcursion,SectOffset,NewUpDate,"
						+ "ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,"
						+ "noteBeginLocation,noteEndLocation,color,noteContent,type,deleteFlag from BookNote where AbsoluteFileName ='"
						+ escapeLiteral(currentResourcePath) + "' and deleteFlag=0";

				database.execSql(sql);

				sql = "update BookNote set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName = '"
						+ escapeLiteral(currentResourcePath) + "' and deleteFlag=0";

				database.execSql(sql);
			} else {
				// Builds new names the same way as relocateHistory's folder branch: the parent
				// folder plus the old name from the prefix length onward.
				String sql = "insert into BookNote(AbsoluteFileName,MarkPlace,MarkExcursion,SectOffset,NewUpDate,"
						+ "ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,"
						+ "noteBeginLocation,noteEndLocation,color,noteContent,type,deleteFlag) select '"
						+ escapeLiteral(parentFolder)
						+ "'||substr(AbsoluteFileName, " + currentResourcePath.length()
						+ ", length(AbsoluteFileName)),MarkPlace,MarkExcursion,SectOffset,NewUpDate,"
						+ "ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,SiteID,BookID,SiteFlag,LastReadTime,url,offset,"
						+ "noteBeginLocation,noteEndLocation,color,noteContent,type,deleteFlag from BookNote where AbsoluteFileName like '"
						+ escapeLiteral(currentResourcePath) + "%' and deleteFlag=0";

				database.execSql(sql);

				sql = "update BookNote set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime') where AbsoluteFileName like '"
						+ escapeLiteral(currentResourcePath) + "%' and deleteFlag=0";

				database.execSql(sql);
			}

			// Closes the database and clears the field on both paths, exactly like
			// relocateHistory.
			database.close();
		} catch (Exception e) {
			database.close();
			Logger.e(e);
		}

		database = null;
	}

	private static String escapeLiteral(String value) {
		// Doubles single quotes for SQL literals; String.valueOf turns a null into the text "null"
		// instead of throwing.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 根据type和bookId删除阅读记录
	 * @param sortId		记录类型
	 * @param indexPath		书籍ID
	 */
	public boolean deleteHistoryByTypeAndBook(int sortId, String indexPath) {
		if (database == null) {
			return false;
		}

		try {
			// A real delete of every histroy row with this type and book id, unlike the flag-based
			// removals.
			database.execSql("Delete from histroy where type =" + sortId
										+ " and bookId = '" + BookIdConverter.escapeSql(indexPath) + "';");

		} catch (Exception e) {
			Logger.warn(e);
			return false;
		}

		AppUtils.applySetting(true, ApplicationInit.appContext);
		return true;
	}

	public boolean isDatabaseOpen() {
		// True only while a handle exists and reports open; it is false after closeDatabase and
		// after either relocate method.
		return (database != null && database.isOpen());
	}

	/**
	 * 保存章节列表的缓存位置和vip等级
	 *
	 * @param cacheKey 缓存key(newLocation)
	 * @param vipLevel vip等级
	 * @return true/false
	 */
	public boolean saveChapterListEntry(String cacheKey, int vipLevel, String bookId) {
		boolean dbSaved = false;

		if (database != null) {
			try {
				// A plain insert with no prior delete, so one cache key can have several rows;
				// getChapterVipLevel reads whichever row comes first.
				String sql = "insert into chapterList (cacheKey, vipLevel, bookId) values('"
										+ String.valueOf(cacheKey).replace("'", "''") + "'," + vipLevel + ",'"
										+ BookIdConverter.escapeSql(bookId).trim() + "');";
				database.execSql(sql);
				dbSaved = true;
			} catch (Exception e) {
				Logger.warn(e);
			}
		}

		return dbSaved;
	}

	public boolean deleteChapterListEntry(String cacheKey) {
		boolean dbDeleted = false;

		if (database != null) {
			try {
				// Removes every row with this cache key; returns false only when the database is
				// missing or the statement throws.
				String sql = "delete from chapterList where cacheKey = '"
						+ String.valueOf(cacheKey).replace("'", "''") + "';";
				database.execSql(sql);
				dbDeleted = true;
			} catch (Exception e) {
				Logger.warn(e);
			}
		}

		return dbDeleted;
	}

	public boolean deleteChapterListByBook(String bookId) {
		boolean dbDeleted = false;

		if (database != null) {
			try {
				// Matches the bookId column added in the version 6 upgrade, using the same escaped
				// and trimmed form that saveChapterListEntry stores.
				String sql = "delete from chapterList where bookId = '" + BookIdConverter.escapeSql(bookId).trim() + "';";
				database.execSql(sql);
				dbDeleted = true;
			} catch (Exception e) {
				Logger.warn(e);
			}
		}

		return dbDeleted;
	}

	public int getChapterVipLevel(String cacheKey) {
		int vipLevel = 0;

		if (database != null) {
			Cursor cursor = null;
			try {
				// The key is bound, so it is not escaped; the result stays 0 when the database is
				// missing or no row matches.
				cursor = database.rawQuery("select vipLevel from chapterList where cacheKey = ?;", new String[]{cacheKey});
				if (cursor.moveToFirst()) {
					vipLevel = cursor.getInt(0);
				}
			} catch (Exception e) {
				Logger.warn(e);
			} finally {
				cursor.close();
			}
		}

		return vipLevel;
	}
}
