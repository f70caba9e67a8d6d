/*
 * Keeps reading bookmarks for local files and online books in one SQLite table, t_Users, inside
 * the app-private database opened from ApplicationInit.appContext. openDatabase must run first: it
 * sets the shared db field, creates the table and upgrades its columns, and every other method
 * issues SQL through that field. Local rows are keyed by AbsoluteFileName and have a null or empty
 * url, while online rows carry a url and are keyed by BookId. Most removals are soft, setting
 * deleteFlag to 1 and stamping LastReadTime, and the queries filter on deleteFlag = 0, while the
 * Delete statements remove rows outright. Methods returning a Cursor leave closing it to the
 * caller, for which closeCursor is provided.
 */
package com.baidu.shucheng91.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.text.BookIdConverter;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtil;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;

import java.util.Locale;

public class ReadRecordDatabase {
    /**
     * Shared handle for every method; null until openDatabase succeeds, and set back to null by
     * renameFileRecords, so callers must reopen after a rename. queryAll, queryByFile and
     * queryOnlineByBookId have no try block and throw if it is null.
     */
    public SQLiteDatabase db = null;

    /**
     * Returns true only if opening and every schema step succeed; any exception is logged and
     * false returned, possibly leaving db set but not fully upgraded.
     */
    public boolean openDatabase() {
        boolean result = false;

        try {
            // Opening an existing file reuses its table and stored user version, so the steps
            // below only run what that file still lacks.
            db = ApplicationInit.appContext.openOrCreateDatabase("myCoolUserDB", Context.MODE_PRIVATE, null);
            // A fresh table starts with four columns and user version 0, so the chain below adds
            // the rest.
            String sql = "CREATE TABLE IF NOT EXISTS t_Users (AbsoluteFileName VARCHAR, MarkPlace VARCHAR,MarkExcursion long,SectOffset int);";
            db.execSQL(sql);
            // upgrade the schema step by step from older versions
            if(db.getVersion() == 0)
            {
                // Each block re-reads the version set by the block before, so a version 0 database
                // runs all four steps in order (0, 2, 3, 4, 5) and a version 5 database runs none.
                // Columns end up in the order added here, which the insert ... select statements
                // in renameFileRecords rely on.
                db.execSQL("alter table t_Users add ReadTime long");
                db.execSQL("alter table t_Users add ReadNum int");
                db.execSQL("alter table t_Users add Percentum int");
                db.execSQL("alter table t_Users add ChapterName VARCHAR");
                db.setVersion(2);
            }

            if(db.getVersion() == 2)
            {
                db.execSQL("alter table t_Users add ChapterIndex int");
                db.setVersion(3);
            }

            if(db.getVersion() == 3)
            {
                db.execSQL("alter table t_Users add NewUpDate int");
                db.execSQL("alter table t_Users add BookID VARCHAR");
                db.execSQL("alter table t_Users add LastReadTime DateTime");
				db.execSQL("alter table t_Users add url VARCHAR");
                db.execSQL("alter table t_Users add offset int");
				db.execSQL("alter table t_Users add type int");
            	db.setVersion(4);
            }
            
            if (db.getVersion() == 4) {
                // Default 0 makes rows that existed before this column visible to the deleteFlag =
                // 0 filters used by the queries.
                db.execSQL("alter table t_Users add deleteFlag int DEFAULT 0");
                db.setVersion(5);
            }
            result = true;
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * Replaces any earlier row at the same spot: deleteByFileAndOffset first hard-deletes it, then
     * one row is inserted. FavoriteBook getters map to columns by position, e.g. getAuthor to
     * AbsoluteFileName, getNote to MarkPlace, getFolderId to ChapterIndex, getCover to
     * ChapterName, getPath to BookID and getChapterCount to offset; the delete call is fed the
     * same getters, so both steps use one key. Returns false on any exception.
     */
    public boolean addBookmark(FavoriteBook book) {
        boolean result = true;

        try {
        	String path = book.getAuthor();
        	// The stored path keeps its full form only when NdbResource reports it local;
        	// otherwise it goes through StoragePaths.stripRootPrefix, matching how the lookups
        	// below normalise paths.
        	boolean isLocal = new NdbResource(book.getAuthor()).isLocal();
			if (!isLocal) {
				path = StoragePaths.stripRootPrefix(book.getAuthor());
			}
        	 
        	 
        	deleteByFileAndOffset(book.getPath(),book.getAuthor(),book.getFolderId(),book.getCover(),book.getChapterCount());
            String url = book.getUrl();
            // LastReadTime gets the current local time when the book has no url, otherwise the
            // escaped url as a quoted literal; the time expression is left unquoted so SQLite
            // evaluates it.
            if(StringUtil.isEmpty(url))
            	url = "datetime('now', 'localtime')";
            else
            	url = "'" + BookIdConverter.escape(url) +"'";
            // Text values pass through BookIdConverter.escape before quoting, numeric getters are
            // concatenated as they are. ReadNum and deleteFlag are not listed, so deleteFlag takes
            // its default 0 and the new row is visible at once.
            String sql = "insert into t_Users(AbsoluteFileName, MarkPlace,MarkExcursion,SectOffset,ReadTime,Percentum,ChapterIndex,ChapterName, BookID, LastReadTime, url, offset,type,NewUpDate)" +
                      "values('" + BookIdConverter.escape(path) + "','" + BookIdConverter.escape(book.getNote()) + "'," + book.getUpdateTime() +
                      "," + book.getSortIndex()+ "," + book.getTime() + "," + book.getPosition() + "," + book.getFolderId() + ", '" +  BookIdConverter.escape(book.getCover()) +  
                      "', '" +  BookIdConverter.escape(book.getPath()) +  "', " +
                      url +  ", '" + BookIdConverter.escape(book.getName()) +     "'," + book.getChapterCount() + "," + book.getVersion() + "," + book.getFlag() + ")";
            
            db.execSQL(sql);
            Logger.info("addBookmark success");
        } catch (Exception e) {
            Logger.error(e);
            result = false;
        }

        return result;
    }
    
    /** 删除本地书签或者网络书签 */
    public boolean deleteBookmark(String path, String bookid, int chapterIndex,
                                  String chapterName, long markExcursion, int sectOffset, int offset) {
        // Soft-deletes matching bookmark rows. The path is passed through stripRootPrefix here
        // whether or not it is local, and its lower-cased extension chooses how the chapter is
        // identified.
        path = StoragePaths.stripRootPrefix(path);
        boolean result = true;
        try {
			// For .ndz and .rar the chapter is matched by ChapterName; within it a row matches
			// either by the MarkExcursion and SectOffset pair or by offset alone.
			if (path.toLowerCase(Locale.getDefault()).endsWith(".ndz") || path.toLowerCase(Locale.getDefault()).endsWith(".rar")) {
				db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where " +
						"AbsoluteFileName='" + BookIdConverter.escape(path).trim() + "' And ChapterName = '" + BookIdConverter.escape(chapterName) + "' And ((MarkExcursion=" + 
						markExcursion + " And SectOffset = " + sectOffset + ") Or (offset = " + offset + "));");
			} else if (path.toLowerCase(Locale.getDefault()).endsWith(".epub") || path.toLowerCase(Locale.getDefault()).endsWith(".chm") || 
					path.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
				// For .epub, .chm and .zip the chapter is matched by ChapterIndex instead of by
				// name.
				db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='" + BookIdConverter.escape(path).trim() + "' And ChapterIndex = " +
						chapterIndex + " And ((MarkExcursion=" + markExcursion + " And SectOffset = " + sectOffset + ") Or (offset = " + offset + "));");
			} else if (path.toLowerCase(Locale.getDefault()).endsWith(".ndb")) {
				// For .ndb, chapterIndex -1 drops the offset alternative so only the section pair
				// can match; other values behave like the generic branch below.
				if (chapterIndex == -1) {
					db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='" + BookIdConverter.escape(path).trim() + "' And (" +
							"MarkExcursion=" + markExcursion + " And SectOffset = " + sectOffset + ");");
				} else {
					db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='" + BookIdConverter.escape(path).trim() + "' And ((" +
							"MarkExcursion=" + markExcursion + " And SectOffset = " + sectOffset + ") Or (offset = " + offset + "));");
				}
			} else {
				db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='" + BookIdConverter.escape(path).trim() + "' And ((" +
						"MarkExcursion=" + markExcursion + " And SectOffset = " + sectOffset + ") Or (offset = " + offset + "));");
			}
		} catch (Exception e) {
            // Each branch is a single statement, so a failure leaves the table as it was and only
            // the false result and the log report it.
            result = false;
            Logger.error(e);
        }
        
        return result;
    }
    
    
    /**
     * Soft-deletes every bookmark of one book in one UPDATE: local rows with this path and no url,
     * plus online rows with this BookId.
     */
    public boolean deleteBookmarksByFile(String path, String bookid) {
    	boolean result = true;
    	try {
    		boolean isLocal = new NdbResource(path).isLocal();
			if (!isLocal) {
				path = StoragePaths.stripRootPrefix(path);
			}
    		db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where (AbsoluteFileName='" + BookIdConverter.escape(path).trim() +
					"' and (url isNull Or url = '')) Or ((Not url isNull And url <> '') And BookId = '" + BookIdConverter.escape(bookid).trim() + "');");
		} catch (Exception e) {
			Logger.error(e);
			result = false;
		}
    	return result;
    }

    /**
     * Hard-deletes every row, including ones already soft-deleted.
     */
    public boolean clearAll() {
        boolean result = true;
        try {
            db.execSQL("Delete from t_Users;");
        } catch (Exception e) {
            Logger.error(e);
            result = false;
        }

        return result;
    }

    /**
     * Does nothing when db is null or already closed; a failure while closing is only logged and
     * db keeps its reference.
     */
    public void close()
    {
        if (db != null && db.isOpen()) {
            try {
                db.close();
            } catch (Exception e) {
                Logger.warn(e);
            }
        }
    }
    
    /**
     * Null or already closed cursors are skipped; a failure while closing is logged with the
     * cursor rather than the exception.
     */
    public void closeCursor(Cursor cursor)
    {
    	if (cursor != null && !cursor.isClosed()) {
    		try {
				cursor.close();
			} catch (Exception e) {
				Logger.warn(cursor);
			}
		}
    }

    /**
     * The caller owns the returned cursor and should pass it to closeCursor.
     */
    public Cursor queryAll() {
        return db.rawQuery("SELECT * FROM t_Users Where deleteFlag = 0 ", null);
    }

    /**
     * Only local rows (url null or empty) for one file; the two branches differ just in whether
     * the root prefix is stripped before matching.
     */
    public Cursor queryByFile(String path) {
    	if(new NdbResource(path).isLocal()){
        	return db.rawQuery("SELECT * FROM t_Users WHERE deleteFlag = 0 And (url isNull Or url = '') And AbsoluteFileName='" + BookIdConverter.escape(path) + "'", null);
        }else{
            String shortPath = StoragePaths.stripRootPrefix(path);
            return db.rawQuery("SELECT * FROM t_Users WHERE deleteFlag = 0 And (url isNull Or url = '') And AbsoluteFileName='" + BookIdConverter.escape(shortPath) + "'", null);
        }
    }

    /**
     * Online rows only, those with a non-null, non-empty url, matched by BookId.
     */
    public Cursor queryOnlineByBookId(String bookId) {
        return db.rawQuery("SELECT * FROM t_Users WHERE deleteFlag = 0 And (Not url isNull) And url <> '' And BookId = '" + BookIdConverter.escape(bookId) + "'", null);
    }
    
    // 分别对应本地和在线书架
    public Cursor queryBookmarks(String path, String bookid, String url) {
    	// Returns null when all three keys are empty and also when the query throws. A non-empty
    	// url selects the online lookup by BookId, deriving the id through AppUtils.extractBookId
    	// when bookid is empty; otherwise the stripped path is matched. Neither branch filters on
    	// url, unlike queryByFile.
    	if (StringUtil.isEmpty(path) && StringUtil.isEmpty(bookid) && StringUtil.isEmpty(url)) {
			return null;
		}
    	Cursor cursor = null;
		try {
			if (url != null && !url.equals("")) {
				if (StringUtil.isEmpty(bookid)) {
					bookid = AppUtils.extractBookId(url);
				}
				cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And BookId = '" + BookIdConverter.escape(bookid) + "';", null);
			} else {
				path = StoragePaths.stripRootPrefix(path);
				cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And AbsoluteFileName='" + BookIdConverter.escape(path) + "';", null); 
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return cursor;
    }

    //分别对应本地和在线书架
    public Cursor queryByPosition(String path, String bookid, String url,
                                  int chapterIndex, String chapterName,
                                  long markExcursion, int sectOffset,
                                  long avMark, int endSectOffset, int startOffset, int endOffset) {
    	// Returns null when both path and bookid are empty or when the query throws. The sql
    	// fragment keeps rows inside a position window: section rows (offset <= 0) at this
    	// MarkExcursion from sectOffset on, or offset rows in [startOffset, endOffset).
    	if (StringUtil.isEmpty(path) && StringUtil.isEmpty(bookid)) {
			return null;
		}
        Cursor cursor = null;

        try {
			path = StoragePaths.stripRootPrefix(path);
			String sql = "";
			// Only when markExcursion equals avMark and endOffset exceeds markExcursion does the
			// section match get the bound SectOffset < endSectOffset; the other three branches
			// build the same unbounded filter. Example: markExcursion = avMark = 10, sectOffset 3,
			// endSectOffset 8, startOffset 20, endOffset 50 keeps section rows 3 to 7 at
			// MarkExcursion 10 or rows with offset 20 to 49.
			if (markExcursion == avMark) {
				if (endOffset > markExcursion) {
					sql = " And ((offset <= 0 And MarkExcursion = " + markExcursion + " And SectOffset >= " + sectOffset + " And SectOffset < " + endSectOffset +
							")   Or (offset >= " + startOffset + " And offset < " + endOffset + "))";
					 
				} else {
					sql = " And ((offset <= 0 And MarkExcursion = " + markExcursion + " And SectOffset >= " + sectOffset + ")   Or (offset >= " + startOffset + " And offset < " + endOffset + "))";
					 
				}
			} else {
				if (endOffset > markExcursion) {
					sql = " And ((offset <= 0 And MarkExcursion = " + markExcursion + " And SectOffset >= " + sectOffset + ")   Or (offset >= " + startOffset + " And offset < " + endOffset + "))";
					
				} else {
					sql = " And ((offset <= 0 And MarkExcursion = " + markExcursion + " And SectOffset >= " + sectOffset + ")   Or (offset >= " + startOffset + " And offset < " + endOffset + "))";
					 
				}
			}
			// Online books are found by BookId and ChapterIndex; local files by stripped path plus
			// a chapter key chosen by extension, the same grouping as deleteBookmark.
			if (url != null && !url.equals("")) {
				 
		        cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And BookId = '" + BookIdConverter.escape(bookid) + "' And ChapterIndex = " + chapterIndex + sql + ";", null);
			} else {
				if (path.toLowerCase(Locale.getDefault()).endsWith(".ndz") || path.toLowerCase(Locale.getDefault()).endsWith(".rar")) {
					cursor =  db.rawQuery("select * from t_Users where deleteFlag = 0 And AbsoluteFileName='" + BookIdConverter.escape(path) + "' And ChapterName = '" + BookIdConverter.escape(chapterName) + "' " + sql + ";", null);
					 
				} else if (path.toLowerCase(Locale.getDefault()).endsWith(".epub") || path.toLowerCase(Locale.getDefault()).endsWith(".chm") || 
						path.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
					cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And AbsoluteFileName='" + BookIdConverter.escape(path)+ "' And ChapterIndex = " +
							chapterIndex + sql + ";", null);
					 
				} else {
					cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And AbsoluteFileName='" + BookIdConverter.escape(path) + "' " + sql + ";", null);
					 
				}
			}
        } catch (Exception e) {
        	 
            Logger.error(e);
        }
         
        return cursor;
    }
    
 // 分别对应本地和在线书架
    public boolean deleteByPosition(String path, String bookid, String url,
                                  int chapterIndex, String chapterName,
                                  long markExcursion, int sectOffset,
                                  long avMark, int endSectOffset, int startOffset, int endOffset) {
    	// Soft-delete counterpart of queryByPosition with the same window filter and branches;
    	// there is no early exit when path and bookid are both empty, and any exception yields
    	// false.
    	boolean result = true;
        try {
        	path = StoragePaths.stripRootPrefix(path);
			String sql = "";
			if (markExcursion == avMark) {
				if (endOffset > markExcursion) {
					// Like queryByPosition, this filter requires offset <= 0 for the section match,
					// so a row with a positive offset matches only by its offset range.
					sql = " And ((offset <= 0 And MarkExcursion = " + markExcursion + " And SectOffset >= " + sectOffset + " And SectOffset < " + endSectOffset +
							")   Or (offset >= " + startOffset + " And offset < " + endOffset + "))";
					 
				} else {
					sql = " And ((offset <= 0 And MarkExcursion = " + markExcursion + " And SectOffset >= " + sectOffset + ")   Or (offset >= " + startOffset + " And offset < " + endOffset + "))";
					 
				}
			} else {
				if (endOffset > markExcursion) {
					sql = " And ((offset <= 0 And MarkExcursion = " + markExcursion + " And SectOffset >= " + sectOffset + ")   Or (offset >= " + startOffset + " And offset < " + endOffset + "))";
					 
				} else {
					sql = " And ((offset <= 0 And MarkExcursion = " + markExcursion + " And SectOffset >= " + sectOffset + ")   Or (offset >= " + startOffset + " And offset < " + endOffset + "))";
					 
				}
			}
			if (url != null && !url.equals("")) {
				db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where BookId = '" + BookIdConverter.escape(bookid) + "' And ChapterIndex = " + chapterIndex + sql + ";");
			} else {
				if (path.toLowerCase(Locale.getDefault()).endsWith(".ndz") || path.toLowerCase(Locale.getDefault()).endsWith(".rar")) {
					db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='" + BookIdConverter.escape(path) + "' And ChapterName = '" + BookIdConverter.escape(chapterName) + "' " + sql + ";");
				} else if (path.toLowerCase(Locale.getDefault()).endsWith(".epub") || path.toLowerCase(Locale.getDefault()).endsWith(".chm") || 
						path.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
					db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='" + BookIdConverter.escape(path) + "' And ChapterIndex = " +
							chapterIndex + sql + ";");
				} else {
					db.execSQL("Update t_Users Set deleteFlag = 1  , LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName='" + BookIdConverter.escape(path) + "' " + sql + ";");
                }
            }
        } catch (Exception e) {
        	 
            Logger.error(e);
            result = false;
        }
         
        return result;
    }
	
    /**
     * Moves live bookmarks to a new path by copying rows under the new name, then soft-deleting
     * the originals, so old rows remain as deleted history. It opens db if needed and always
     * closes it and sets it to null in finally, so openDatabase must be called again before any
     * other method.
     */
    public boolean renameFileRecords(String old_rfilepath, String new_rfilepath, boolean isFile) {
      
        boolean result = false;
        // Computed before the try, so a new path without '/' throws
        // StringIndexOutOfBoundsException to the caller instead of returning false.
        String new_folder = new_rfilepath.substring(0, new_rfilepath.lastIndexOf('/'));
        try {
            if (db == null || !db.isOpen()) {
                openDatabase();
            }

            String sql = null;
            if (isFile) {
                // insert ... select has no column list, so this select list must follow the
                // physical column order built by openDatabase; deleteFlag is copied as 0 because
                // only live rows are selected.
                sql = "insert into t_Users select '" + BookIdConverter.escape(new_rfilepath) + "',MarkPlace,MarkExcursion,SectOffset,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,NewUpdate,BookID,LastReadTime,url,offset,type,deleteFlag from t_Users where AbsoluteFileName ='" + BookIdConverter.escape(old_rfilepath) + "' and deleteFlag=0";
                db.execSQL(sql);

                // Runs after the copy; in the other order the copy's deleteFlag=0 filter would
                // find no rows to move.
                sql = "update t_Users set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName = '" + BookIdConverter.escape(old_rfilepath) + "' and deleteFlag=0";
                db.execSQL(sql);
            } else {
                // Folder case: SQLite substr is 1-based, so starting at old_rfilepath.length()
                // keeps the old path's last character. With old '/a/b/' (length 5) and new
                // '/x/y/', new_folder is '/x/y' and '/a/b/f.txt' becomes '/x/y' || '/f.txt'. The
                // LIKE prefix picks every row under the old folder.
                sql = "insert into t_Users select '" + BookIdConverter.escape(new_folder) + "'||substr(AbsoluteFileName, " + old_rfilepath.length() + ", length(AbsoluteFileName)),MarkPlace,MarkExcursion,SectOffset,ReadTime,ReadNum,Percentum,ChapterName,ChapterIndex,NewUpdate,BookID,LastReadTime,url,offset,type,deleteFlag from t_Users" +
                       "  where AbsoluteFileName like '"+ BookIdConverter.escape(old_rfilepath) + "%' and deleteFlag=0";
                db.execSQL(sql);

                sql = "update t_Users set deleteFlag = 1 , LastReadTime = datetime('now', 'localtime')  where AbsoluteFileName like '" + BookIdConverter.escape(old_rfilepath) + "%' and deleteFlag=0";
                db.execSQL(sql);

            }

            result = true;
        } catch (Exception e) {
            Logger.error(e);
            result = false;
        } finally {
            if (db != null) {
            	db.close();
            	db = null;
            	
			}
        }

        return result;
    }

    /**
     * True when no live row has this file and SectOffset, and also when the query throws; false
     * only when rows exist or rawQuery returns null. The cursor is closed in finally either way.
     */
    public boolean lacksBookmarkAtSection(String filename, int sectOff) {
        boolean result = false;

        Cursor cursor = null;

        try {
        	if(!new NdbResource(filename).isLocal()){
				filename = StoragePaths.stripRootPrefix(filename);
			}
            cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And AbsoluteFileName='" + BookIdConverter.escape(filename).trim() + "'  and SectOffset=" + sectOff + ";" , null);

            if(cursor != null) {
                result = cursor.getCount() == 0? true : false;
            }

        } catch (Exception e) {
            Logger.error(e);
            result = true;
        } finally {
        	closeCursor(cursor);
		}

        return result;
    }
  
    
    
    
    //----------------------------  书签
    public boolean hasMark(String path, long avMark, int sectOffset) {
		// .pdf paths go to hasChapterMark, which treats sectOffset as a chapter index. Otherwise a
		// row matches by the MarkExcursion and SectOffset pair or by offset equal to sectOffset;
		// errors give false.
		boolean hasMark = false;
        Cursor cursor = null;
        try {
			if (path.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
				// This early return still runs the finally block, where closeCursor skips the null
				// cursor.
				return hasChapterMark(path, avMark, sectOffset);
			}
			if (!new NdbResource(path).isLocal()) {
				path = StoragePaths.stripRootPrefix(path);
			}
			cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And AbsoluteFileName='" + BookIdConverter.escape(path).trim() +
					"' And ((MarkExcursion=" + avMark + " And SectOffset = " + sectOffset + ") Or (offset = " + sectOffset + "));", null);
			if (cursor != null && cursor.getCount() > 0) {
				hasMark = true;
			}
        } catch (Exception e) {
            Logger.error(e);
        } finally {
        	closeCursor(cursor);
		}
        
		return hasMark;
	}
    
    
    /**
     * Matches by stripped path and ChapterIndex only; the path is stripped even for local files,
     * unlike in hasMark.
     */
    private boolean hasChapterMark(String path, long avMark, int chapterIndex) {
    	boolean hasMark = false;
    	Cursor cursor = null;
    	try {
			path = StoragePaths.stripRootPrefix(path);
			cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And AbsoluteFileName='" + BookIdConverter.escape(path).trim() +
					"' And ChapterIndex = " + chapterIndex + ";", null);
			if (cursor != null && cursor.getCount() > 0) {
				hasMark = true;
			}
        } catch (Exception e) {
            Logger.error(e);
        } finally {
        	closeCursor(cursor);
		}
		return hasMark;
	}
    
    
 // 判断章节的offset是否已经加过书签
    public boolean hasChapterOffset(String path, String bookid, int chapterIndex, String chapterName,
    		long markExcursion, int sectOffset, int offset) {
		// Checks local rows only (url null or empty) for an exact offset, narrowed by ChapterName
		// for .ndz and .rar or by ChapterIndex for .chm, .epub and .zip; other types, .pdf
		// included, match on path and offset alone. A null cursor or an error gives false.
		boolean b = false;
	   	Cursor cursor = null;
	   	try {
			if (!new NdbResource(path).isLocal()) {
				path = StoragePaths.stripRootPrefix(path);
			}
			if (path.toLowerCase(Locale.getDefault()).endsWith(".ndz") || path.toLowerCase(Locale.getDefault()).endsWith(".rar")) {
				cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And (url isNull OR url = '') And AbsoluteFileName='" + BookIdConverter.escape(path).trim() + 
						"' And ChapterName = '" + BookIdConverter.escape(chapterName) + "' And offset =" + offset + ";", null);
			} else if (path.toLowerCase(Locale.getDefault()).endsWith(".chm") || path.toLowerCase(Locale.getDefault()).endsWith(".epub") || 
					path.toLowerCase(Locale.getDefault()).endsWith(".zip")
					) {
				cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And (url isNull OR url = '') And AbsoluteFileName='" + BookIdConverter.escape(path).trim() + 
						"' And ChapterIndex = " + chapterIndex + " And offset=" + offset + ";", null);
			} else {
				cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And (url isNull OR url = '') And AbsoluteFileName='" + BookIdConverter.escape(path).trim() + 
						"'  and offset=" + offset + ";", null);
			}
			if (cursor == null) {
				return b;
			}
			if (cursor.getCount() > 0) {
				b = true;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}
		
		return b;
	}
    
	   // 删除本地书签或者网络书签
    public void deleteByFileAndOffset(String bookid, String filename, int chapterIndex, String chapterName, 
    		int offset) {
		// An empty bookid or "0" marks a local book and hard-deletes the matching local row; any
		// other bookid is passed to removeOnlineBookmark. This is the delete addBookmark runs
		// before inserting, and here .pdf is grouped with the ChapterIndex types, unlike in
		// hasChapterOffset. Errors are only logged.
		try {
			if (StringUtil.isEmpty(bookid) || bookid.equals("0")) {
				if (!new NdbResource(filename).isLocal()) {
					filename = StoragePaths.stripRootPrefix(filename);
				}
				if (filename.toLowerCase(Locale.getDefault()).endsWith(".ndz") || filename.toLowerCase(Locale.getDefault()).endsWith(".rar")) {
					db.execSQL("Delete from t_Users where (url isNull OR url = '') And AbsoluteFileName='" + BookIdConverter.escape(filename).trim() + 
							"' And ChapterName = '" + BookIdConverter.escape(chapterName) + "' And offset =" + offset + ";");
				} else if (filename.toLowerCase(Locale.getDefault()).endsWith(".chm") || filename.toLowerCase(Locale.getDefault()).endsWith(".epub") || 
						filename.toLowerCase(Locale.getDefault()).endsWith(".zip")
						|| filename.toLowerCase(Locale.getDefault()).endsWith(".pdf")
						) {
					db.execSQL("Delete from t_Users where (url isNull OR url = '') And AbsoluteFileName='" + BookIdConverter.escape(filename).trim() + 
							"' And ChapterIndex = " + chapterIndex + " And offset=" + offset + ";");
				} else {
					db.execSQL("Delete from t_Users where (url isNull OR url = '') And AbsoluteFileName='" + BookIdConverter.escape(filename).trim() + 
							"'  and offset=" + offset + ";");
				}
			} else {
				removeOnlineBookmark(bookid, chapterIndex, offset);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
 // 判断章节的offset是否已经加过书签
    public boolean hasOnlineBookmark(String bookid, int chapterIndex, String chapterName,
    		long markExcursion, int sectOffset, int offset) {
		// Uses the same key as removeOnlineBookmark, BookId plus ChapterIndex plus offset on rows
		// with a non-empty url, but only live rows count here. A null cursor or an error gives
		// false.
		boolean b = false;
    	Cursor cursor = null;
    	try {
			cursor = db.rawQuery("select * from t_Users where deleteFlag = 0 And (Not url isNull) And url <> '' And BookId = '" + BookIdConverter.escape(bookid).trim() + 
			  "'  and ChapterIndex = " + chapterIndex + " And offset=" + offset + ";", null);
			if (cursor == null) {
				return b;
			}
			if (cursor.getCount() > 0) {
				b = true;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			closeCursor(cursor);
		}
		
		return b;
	}
	
    /**
     * Hard-deletes, so soft-deleted matches are removed too; errors are only logged.
     */
    public void removeOnlineBookmark(String bookid, int chapterIndex, int offset) {
    	try {
    		db.execSQL("Delete from t_Users where (Not url isNull) And url <> '' And BookId = '" +  BookIdConverter.escape(bookid).trim() + 
    				"'  and ChapterIndex = " + chapterIndex + " And offset=" + offset + ";");
    	} catch (Exception e) {
    		Logger.error(e);
    	}
	}
	
    
     
//----------------------------  书签
    
    public boolean deleteByFile(String filename) {
        // Hard-deletes every row stored under this path, live or soft-deleted and with or without
        // a url; rows under other paths stay even if they share a BookId.
        boolean result = true;
        try {
        	boolean isLocal = new NdbResource(filename).isLocal();
			if(!isLocal){
				filename = StoragePaths.stripRootPrefix(filename);
			}
            db.execSQL("Delete from t_Users where AbsoluteFileName='" + BookIdConverter.escape(filename).trim() + "';");
        } catch (Exception e) {
         	Logger.error(e);
            result = false;
        }
        
        return result;
    }

    /**
     * True only while the handle exists and is open; false after close or renameFileRecords.
     */
    public boolean isOpen() {
        if (db != null && db.isOpen()) {
            return true;
        } else {
            return false;
        }
    }
    
}
