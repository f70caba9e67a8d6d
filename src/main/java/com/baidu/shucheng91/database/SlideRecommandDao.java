/*
 * Records which slide recommendations have been read, keyed by id and type, in a private SQLite
 * database. open must succeed before markRead or isRead act; until then both return false.
 * markRead inserts a row stamped with the current time only if no row with the same id and type
 * exists, then calls AppUtils.applySetting. isRead counts matching rows. Both queries release
 * their cursor through closeCursor, and close shuts the database if it is open.
 */
package com.baidu.shucheng91.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

public class SlideRecommandDao
{

    public SlideRecommandDao(Context context1)
    {
        database = null;
        context = context1;
    }

    public synchronized boolean open()
    {
        boolean flag = false;
        try
        {
            // Mode 0 is Context.MODE_PRIVATE. The table is created only when missing, so later
            // opens keep existing rows.
            database = context.openOrCreateDatabase("SlideRecommandDB", 0, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS SlideRecommandRead (RecommandId long, RecommandType int, LatestUpdateTime long);");
        }
        catch(Exception exception)
        {
            Logger.e(exception);
            // If table creation fails after the database opened, the database field stays set
            // while open still returns false.
            return flag;
        }
        return true;
    }

    public boolean markRead(long l, int i)
    {
        if(database == null)
            return false;
        Cursor cursor = null;
        try
        {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("RecommandId", Long.valueOf(l));
            contentvalues.put("RecommandType", Integer.valueOf(i));
            // The timestamp is stored only on the first insert; marking the same pair again does
            // not update it.
            contentvalues.put("LatestUpdateTime", Long.valueOf(System.currentTimeMillis()));
            if(contentvalues != null && contentvalues.size() > 0)
            {
                // Arguments are bound as text, so id 7 and type 2 become "7" and "2". The columns'
                // numeric affinity makes them compare as numbers.
                cursor = database.rawQuery("select count(RecommandId) from SlideRecommandRead Where RecommandId = ? and RecommandType = ?;", new String[] {
                    (new StringBuilder()).append("").append(l).toString(), (new StringBuilder()).append("").append(i).toString()
                });
                if(cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    // A zero count means the pair is unmarked. Duplicates are prevented only by
                    // this check, since the table has no unique constraint.
                    if(cursor.getInt(0) <= 0)
                        database.insert("SlideRecommandRead", null, contentvalues);
                }
            }
        }
        catch(Exception exception)
        {
            Logger.e(exception);
            return false;
        }
        finally
        {
            closeCursor(cursor);
        }
        // Reached on success whether a row was inserted or already existed; a query exception
        // returns false above and skips this call.
        AppUtils.applySetting(true, context);
        return true;
    }

    public boolean isRead(long l, int i)
    {
        if(database != null)
        {
            Cursor cursor = null;
            try
            {
                cursor = database.rawQuery("select count(RecommandId) from SlideRecommandRead Where RecommandId = ? and RecommandType = ?;", new String[] {
                    (new StringBuilder()).append("").append(l).toString(), (new StringBuilder()).append("").append(i).toString()
                });
                if(cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    // Any positive count, such as 1 or more duplicates, counts as read.
                    if(cursor.getInt(0) > 0)
                        return true;
                }
                return false;
            }
            catch(Exception exception)
            {
                // The exception is logged and control falls through to return false.
                Logger.e(exception);
            }
            finally
            {
                closeCursor(cursor);
            }
        }
        return false;
    }

    public void close()
    {
        // Calling close twice or before open does nothing.
        if(database != null && database.isOpen())
        {
            try
            {
                database.close();
            }
            catch(Exception exception)
            {
                Logger.e(exception);
            }
            return;
        } else
        {
            return;
        }
    }

    public void closeCursor(Cursor cursor)
    {
        // A close failure is only logged, so callers never see it.
        if(cursor != null && !cursor.isClosed())
            try
            {
                cursor.close();
                return;
            }
            catch(Exception exception)
            {
                Logger.logException(exception);
            }
        return;
    }

    /**
     * Public, so code outside this class can use the open database directly.
     */
    public SQLiteDatabase database;
    Context context;
}
