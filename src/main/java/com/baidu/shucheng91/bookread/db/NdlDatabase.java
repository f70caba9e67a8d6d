/*
 * Wraps a private SQLite database that holds one row per book in the NdlInfo table and converts
 * between BookRecord objects and rows. openDatabase must run first: it opens the file, creates the
 * table and upgrades its columns, and while db is still null the other methods return false, null
 * or 0. Saves go through toContentValues and a count query that decides between insert and update.
 * Reads come back either as a BookRecord through readRecord or as raw cursors that the caller must
 * close, and most methods catch database exceptions and report failure only through their return
 * value.
 */
package com.baidu.shucheng91.bookread.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.baidu.shucheng91.common.text.BookIdConverter;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtil;

public class NdlDatabase
{
	Context context;
	public SQLiteDatabase db = null;//全局数据库句柄

	public static final String DBNAME = "NdlDB";//数据库名字
	public static final String TABLENAME = "NdlInfo";//NDL的表名
	public static final String FLD_FILENAME = "AbsoluteFileName";//绝对路径字段
	public static final String FLD_BOOKID = "BookId";//书ID字段，唯一标识一本书
	public static final String FLD_BOOKNAME = "BookName";//书名字段
	public static final String FLD_TYPE = "ResType";//书资源类型
	public static final String FLD_UPDATETIME = "LatestUpdateTime";//最近阅读时间字段
	public static final String FLD_READURL = "ReadUrl";//阅读地址字段
	public static final String FLD_ISNEWUPDATE = "NewUpdate";//是否有新章节字段
	public static final String FLD_NEWCHAPTER_COUNT = "NewChapterCount";//新章节数目字段。
	public static final String FLD_CHAPTER_NUMS = "chapternum";//章节总数
	public static final String FLD_LATEST_CHAPTER = "LatestChapter";//最新章节标题
	public static final String FLD_ISNOTIFY_CHAPTER = "NotifyChapterPush";//是否推送章节更新
	public static final String FLD_ISNOTIFY_BOOKSHELF = "NotifyBookShelf";//是否在书架提示新更新
	public static final String FLD_ISFULL = "IsFull";
	public static final String FLD_LATEST_PUSH_SHOWINDEX = "LatestPushShowChapterIndex";//比FLD_NEWCHAPTER_COUNT还新的字段
	public static final String FLD_NEW_UPDATE_INFO = "lastUpdateDesc";
	
	/**
	 * Left open at the end; queryBooksByIds appends one ? per id and then the closing parenthesis.
	 */
	private static final String STMT_SELECTBOOKS_BYIDS = " Select * From " + TABLENAME + " Where " + FLD_TYPE + " = " + '5'
			+ " And " + FLD_BOOKID + " in (";
	
	private static final String STMT_QUERY_NOTIFY_BOOKS = " Select * From " + TABLENAME + " Where " + FLD_TYPE + " = " + '5'
			+ " And " + FLD_NEWCHAPTER_COUNT + " > 0 " + " And " + FLD_ISNOTIFY_BOOKSHELF + " = 1";
	
	/**
	 * Resets both the new-update flag and the new-chapter count of the type 5 rows whose BookId
	 * matches the single bound ?.
	 */
	private static final String STMT_CLEARUPDATES = " Update " + TABLENAME + " Set " + FLD_ISNEWUPDATE + " = 0, " + FLD_NEWCHAPTER_COUNT + " = 0 "
			+ " Where " + FLD_TYPE + " = " + '5'
			+ " And " + FLD_BOOKID + " = ?";
	

	public NdlDatabase(Context context)
	{
		this.context = context;
	}

	/**
	 * 创建表，如果表已存在则不会创建
	 */
	public boolean openDatabase()
	{
		boolean b = true;
		String createSQL;
        
        try
        {
        	db = context.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
        	
        	createSQL = "CREATE TABLE IF NOT EXISTS " + TABLENAME +
            			" (" + FLD_FILENAME + " VARCHAR, " + FLD_BOOKID + " VARCHAR, " + FLD_BOOKNAME + " VARCHAR, " +
            			FLD_TYPE + " int, " + FLD_UPDATETIME + " long, " + FLD_READURL + " VARCHAR, " +
            			FLD_ISNEWUPDATE + " int DEFAULT 0" + ");";
        	db.execSQL(createSQL);
        	
        	// Each migration step checks the version left by the previous step. A fresh file at
        	// version 0 therefore runs all three steps in order and ends at 3, while a file
        	// already at 2 only gains lastUpdateDesc. A new column has to go in a new step keyed
        	// on version 3, or existing files never receive it.
        	if (db.getVersion() == 0)
        	{
	            db.execSQL("alter table " + TABLENAME + " add " + FLD_CHAPTER_NUMS + " int");
	            db.execSQL("alter table " + TABLENAME + " add " + FLD_NEWCHAPTER_COUNT + " int");
	            db.setVersion(1);
        	}
            
            if (db.getVersion() == 1)
            {
            	db.execSQL("alter table " + TABLENAME + " add " + FLD_LATEST_CHAPTER + " VARCHAR");
	            db.execSQL("alter table " + TABLENAME + " add " + FLD_ISNOTIFY_CHAPTER + " int DEFAULT 0");
	            // Existing rows get NotifyBookShelf 1 and NotifyChapterPush 0 from these defaults;
	            // IsFull has no default and stays NULL until it is written.
	            db.execSQL("alter table " + TABLENAME + " add " + FLD_ISNOTIFY_BOOKSHELF + " int DEFAULT 1");
	            db.execSQL("alter table " + TABLENAME + " add " + FLD_ISFULL + " int ");
	            db.execSQL("alter table " + TABLENAME + " add " + FLD_LATEST_PUSH_SHOWINDEX + " int DEFAULT 0 ");
	            db.setVersion(2);
            }
            if (db.getVersion() == 2) {
                db.execSQL("alter table " + TABLENAME + " add " + FLD_NEW_UPDATE_INFO + " VARCHAR");
                db.setVersion(3);
            }
        }
        catch (Exception e)
        {
        	// Any failure, including a failed ALTER, makes the method return false, even though db
        	// may already be open at that point.
        	b = false;
        	Logger.e(e);
        }
        
		return b;
	}
	
	/**
	 * Writes a record keyed by BookId. An absent book is inserted; an existing one is overwritten
	 * only when hasNewUpdate is true and is otherwise left alone, which still returns true. A null
	 * record produces no values, so nothing is written, yet the method still returns true.
	 */
	public boolean saveRecord(BookRecord record, boolean hasNewUpdate)
	{
		if (db == null)
		{
			return false;
		}
		
		Cursor cursor = null;
		
		try
		{
			ContentValues content = toContentValues(record);
			if (content != null && content.size() > 0)
			{
				// The count looks up the id after BookIdConverter.convert and trim, while the
				// update below matches record.bookId as given.
				String cutBookId=BookIdConverter.convert(record.bookId).trim();
				cursor = db.rawQuery("select count(" + FLD_BOOKID + ") from " + TABLENAME  +" Where " + FLD_BOOKID + " = ?;", new String[]{cutBookId});
				if (cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					int nCount = cursor.getInt(0);
					if (nCount > 0)
					{
						if (hasNewUpdate)
						{
							db.update(TABLENAME, content, FLD_BOOKID + "=?", new String[] {record.bookId});
						}
					}
					else
					{
						db.insert(TABLENAME, null, content);
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.e(e);
			return false;
		}
		finally
		{
			closeCursor(cursor);
		}
		
		// Reached only when no exception occurred, whether or not a row was written.
		AppUtils.applySetting(true, context);
		
		return true;
	}
	
	/**
	 * Fills the core columns but not NotifyChapterPush, NotifyBookShelf or IsFull. An insert
	 * therefore leaves those three at their column defaults, and an update keeps their stored
	 * values.
	 */
	private ContentValues toContentValues(BookRecord record)
	{
		if (record == null)
		{
			return null;
		}
		ContentValues content = new ContentValues();
		content.put(FLD_FILENAME, record.absoluteFileName);
		content.put(FLD_BOOKID, record.bookId);
		content.put(FLD_BOOKNAME, record.bookName);
		content.put(FLD_TYPE, record.resType);
		content.put(FLD_UPDATETIME, record.latestUpdateTime);
		content.put(FLD_READURL, record.readUrl);
		content.put(FLD_ISNEWUPDATE, (record.newUpdate ? 1 : 0));
		content.put(FLD_CHAPTER_NUMS, record.chapterNum);
		content.put(FLD_NEWCHAPTER_COUNT, record.newChapterCount);
		content.put(FLD_LATEST_CHAPTER, record.latestChapter);
        // Every save through this map resets the push index to 0, whatever record.latestPushIndex
        // holds.
        content.put(FLD_LATEST_PUSH_SHOWINDEX, 0);
		content.put(FLD_NEW_UPDATE_INFO, record.lastUpdateDesc);
		return content;
	}
	
	/**
	 * Like saveRecord, but it also stores IsFull and updates an existing row without needing a
	 * flag. A null record makes the IsFull put throw, and the catch returns false.
	 */
	public boolean saveFullRecord(BookRecord record, boolean isFull)
	{
		if (db == null)
		{
			return false;
		}
		
		Cursor cursor = null;
		
		try
		{
			ContentValues content = toContentValues(record);
			content.put(FLD_ISFULL, (isFull ? 1 : 0));
			
			if (content != null && content.size() > 0)
			{
				String cutBookId=BookIdConverter.convert(record.bookId).trim();
				cursor = db.rawQuery("select count(" + FLD_BOOKID + ") from " + TABLENAME  +" Where " + FLD_BOOKID + " = ?;", new String[]{cutBookId});
				if (cursor != null && cursor.getCount() > 0)
				{
					cursor.moveToFirst();
					int nCount = cursor.getInt(0);
					if (nCount > 0)
					{
						db.update(TABLENAME, content, FLD_BOOKID + "=?", new String[] {record.bookId});
					}
					else
					{
						db.insert(TABLENAME, null, content);
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.e(e);
			return false;
		}
		finally
		{
			closeCursor(cursor);
		}
		
		AppUtils.applySetting(true, context);
		
		return true;
	}
	
	/**
	 * 根据BookID查询该书
	 */
	public Cursor queryBooksByIds(String bookIds)
	{
		Cursor cursor = null;
		if (db == null)
		{
			return cursor;
		}
		
		try
		{
			// Each parsed id is bound as its own ? parameter; for example, "'12', '34'" produces
			// in (?,?) bound to 12 and 34. The returned cursor belongs to the caller, and the
			// method returns null on any error or when the database is not open.
			String[] ids = splitIds(bookIds);
			StringBuffer stmt = new StringBuffer(STMT_SELECTBOOKS_BYIDS);
			for (int i = 0; i < ids.length; i++)
			{
				stmt.append(i > 0 ? ",?" : "?");
			}
			stmt.append(")");
			cursor = db.rawQuery(stmt.toString(), ids);
		}
		catch (Exception e)
		{
			
		}
		
		return cursor;
	}
	
	/**
	 * Splits on commas, trims each part, strips one pair of matching single or double quotes,
	 * collapses doubled inner quotes and drops empty entries. For example, "'a''b', 12 ,," gives
	 * a'b from the first part and 12 from the second, and the empty parts are skipped, yielding
	 * [a'b, 12]. A null input yields an empty array.
	 */
	private static String[] splitIds(String bookIds)
	{
		List<String> ids = new ArrayList<String>();
		if (bookIds != null)
		{
			for (String part : bookIds.split(","))
			{
				String id = part.trim();
				// A quoted id needs at least two characters, so a lone quote character is not
				// stripped and is kept as an id.
				if (id.length() >= 2)
				{
					char first = id.charAt(0);
					if ((first == '\'' || first == '"') && id.charAt(id.length() - 1) == first)
					{
						String quote = String.valueOf(first);
						id = id.substring(1, id.length() - 1).replace(quote + quote, quote);
					}
				}
				if (id.length() > 0)
				{
					ids.add(id);
				}
			}
		}
		return ids.toArray(new String[ids.size()]);
	}
	
	/**
	 * Returns the type 5 rows that have a positive NewChapterCount and NotifyBookShelf set to 1;
	 * the caller closes the cursor, and any error yields null.
	 */
	public Cursor queryNotifyBooks()
	{
		Cursor cursor = null;
		if (db == null)
		{
			return cursor;
		}
		
		try
		{
			StringBuffer stmt = new StringBuffer(STMT_QUERY_NOTIFY_BOOKS);
			cursor = db.rawQuery(stmt.toString(), null);
		}
		catch (Exception e)
		{
			
		}
		
		return cursor;
	}
	
	/**
	 * Selects the type 5 rows that have new chapters and chapter push enabled. With considerIndex,
	 * a row also needs its last pushed index below chapternum - 1: with 20 chapters, index 18
	 * passes (18 < 19) and index 19 is excluded.
	 */
	public Cursor queryUnpushedChapters(boolean considerIndex)
	{
		Cursor cursor = null;
		if (db == null)
		{
			return cursor;
		}
		
		try
		{
			StringBuffer stmt = new StringBuffer();
			
			stmt.append(" Select * From ").append(TABLENAME);
			stmt.append(" Where ").append(FLD_TYPE).append(" = ").append('5');
			stmt.append(" And ").append(FLD_NEWCHAPTER_COUNT).append(" > 0 ");
			stmt.append(" And ").append(FLD_ISNOTIFY_CHAPTER).append(" = 1");
			if(considerIndex)
				stmt.append(" And ").append(FLD_LATEST_PUSH_SHOWINDEX).append(" < ").append(FLD_CHAPTER_NUMS).append(" - 1");
			
			cursor = db.rawQuery(stmt.toString(), null);
		}
		catch (Exception e)
		{
			
		}
		
		return cursor;
	}
	
	/**
	 * Counts the type 5 books whose NotifyChapterPush equals 1; an error or an unopened database
	 * gives 0, and the finally block closes the cursor.
	 */
	public int countPushEnabled()
	{
		int cc = 0;
		if (db == null)
		{
			return cc;
		}
		
		Cursor cursor = null;
		try
		{
			StringBuffer stmt = new StringBuffer();
			
			stmt.append(" Select count(").append(FLD_BOOKID).append(") From ").append(TABLENAME);
			stmt.append(" Where ").append(FLD_TYPE).append(" = ?");
			stmt.append(" And ").append(FLD_ISNOTIFY_CHAPTER).append(" = ?");
			
			cursor = db.rawQuery(stmt.toString(), new String[] {Integer.toString(5), Integer.toString(1)});
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				cc = cursor.getInt(0);
			}
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			closeCursor(cursor);
		}
		
		return cc;
	}
	
	/**
	 * Returns true whenever the statement runs, even if no row matched bookId.
	 */
	public boolean clearUpdates(String bookId)
	{
		if (db == null)
		{
			return false;
		}
		
		try
		{
			db.execSQL(STMT_CLEARUPDATES, new Object[] {bookId});
		}
		catch (Exception e)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true only when at least one row with this BookId was changed; a missing book, an
	 * empty id or an error gives false.
	 */
	public boolean updateLatestPushIndex(String bookId, int index)
	{
		boolean yes = true;
		
		if (db == null || StringUtil.isEmpty(bookId))
		{
			return false;
		}
		
		try
		{
			ContentValues content = new ContentValues();
			content.put(FLD_LATEST_PUSH_SHOWINDEX, index);
			
			if (db.update(TABLENAME, content, FLD_BOOKID + "=?", new String[] {bookId}) > 0)
			{
				return yes;
			}
		}
		catch (Exception e)
		{
			Logger.e(e);
		}
		
		return false;
	}
	
	/**
	 * If no row matches book.bookId, this falls back to saveFullRecord, which inserts the whole
	 * record with IsFull set. That call's result is ignored, so the method returns true unless the
	 * update itself throws.
	 */
	public boolean updateIsFull(BookRecord book, boolean isFull)
	{
		boolean yes = true;
		
		if (db == null || book == null)
		{
			return false;
		}
		
		try
		{
			ContentValues content = new ContentValues();
			content.put(FLD_ISFULL, (isFull ? 1 : 0));
			
			if (db.update(TABLENAME, content, FLD_BOOKID + "=?", new String[] {book.bookId}) <= 0)
			{
				saveFullRecord(book, isFull);
			}
		}
		catch (Exception e)
		{
			Logger.e(e);
			yes = false;
		}
		
		return yes;
	}
	
	/**
	 * 返回存储的书的记录。
	 * @param bookId 书Id（用于区分一本书）
	 */
	public BookRecord getRecord(String bookId)
	{
		if (db == null || TextUtils.isEmpty(bookId))
		{
			return null;
		}
		Cursor tempCursor = null;
		BookRecord record = null;
		try
		{
			// The order of this projection must match the column indexes that readRecord uses.
			tempCursor = db.query(
					TABLENAME, 
					new String[] {
							FLD_FILENAME, 
							FLD_BOOKID, 
							FLD_BOOKNAME, 
							FLD_TYPE, 
							FLD_UPDATETIME, 
							FLD_READURL, 
							FLD_ISNEWUPDATE, 
							FLD_CHAPTER_NUMS, 
							FLD_NEWCHAPTER_COUNT, 
							FLD_LATEST_CHAPTER, 
							FLD_ISNOTIFY_CHAPTER, 
							FLD_ISNOTIFY_BOOKSHELF, 
							FLD_ISFULL, 
							FLD_LATEST_PUSH_SHOWINDEX,
						FLD_NEW_UPDATE_INFO}, 
					FLD_BOOKID + "=?", 
					new String[] { bookId }, 
					null, 
					null, 
					null);
			if (tempCursor != null && tempCursor.getCount() > 0)
			{
				tempCursor.moveToFirst();
				// If the BookId occurs more than once, only the first matching row is read.
				record = readRecord(tempCursor);
			}
			
		}
		catch(Exception e)
		{
			Logger.e(e);
			return null;
		}
		finally
		{
			closeCursor(tempCursor);
		}
		
		return record;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDatabase()
	{
		// A second call does nothing, because isOpen is then false.
		if (db != null && db.isOpen())
		{
			try
			{
				db.close();
			}
			catch (Exception e)
			{
				Logger.e(e);
			}
		}
	}
	
	public void closeCursor(Cursor cursor)
	{
		if (cursor != null && !cursor.isClosed())
		{
			try
			{
				cursor.close();
			}
			catch (Exception e)
			{
				Logger.log(e);
			}
		}
	}
	
	/**
	 * 从Cursor里读出Record内容。
	 */
	public static BookRecord readRecord(Cursor cursor)
	{
		BookRecord record = null;
		
		// Reads the row the cursor is already positioned on, so callers must move the cursor
		// first. The index order matches both getRecord's projection and the table's column order
		// from openDatabase, so a Select * cursor on NdlInfo reads the same way.
		if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0 && !cursor.isAfterLast())
		{
			record = new BookRecord();
			record.absoluteFileName = cursor.getString(0);
			record.bookId = cursor.getString(1);
			record.bookName = cursor.getString(2);
			record.resType = cursor.getInt(3);
			record.latestUpdateTime = cursor.getLong(4);
			record.readUrl = cursor.getString(5);
			// Indexes 6 (NewUpdate) and 13 (LatestPushShowChapterIndex) are skipped, so newUpdate
			// and latestPushIndex keep their defaults of false and 0.
			record.chapterNum = cursor.getInt(7);
			record.newChapterCount = cursor.getInt(8);
			record.latestChapter = cursor.getString(9);
			// Only a stored value of exactly 1 counts as true.
			record.notifyChapterPush = (cursor.getInt(10) == 1 ? true : false);
			record.notifyBookShelf = (cursor.getInt(11) == 1 ? true : false);
			record.isFull = (cursor.getInt(12) == 1 ? true : false);
			record.lastUpdateDesc = cursor.getString(14);
		}
		
		return record;
	}
}
