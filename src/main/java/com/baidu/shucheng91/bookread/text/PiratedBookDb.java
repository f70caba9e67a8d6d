/*
 * Wraps a local SQLite database that holds one table of book id, link and message rows. open must
 * run first, because upsert and delete return false while the database handle is still null. close
 * releases the handle, and closeCursor closes cursors quietly. Errors in open and upsert are
 * logged and reported by a false return.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * 盗版书籍DB模块
 */
class PiratedBookDb {
     Context context = null;

     /**
      * The handle stays null until open is called.
      */
     public PiratedBookDb(PiratedBookManager piratedBookManager, Context context) {
         manager = piratedBookManager;
         db = null;
         this.context = context;
     }

     final PiratedBookManager manager;
     public SQLiteDatabase db;

     public synchronized boolean open() {
         boolean result = false;
         try {
             // Mode 0 opens the database as private to the app. The table is created on first use
             // and left as it is afterwards.
             db = context.openOrCreateDatabase("PiratedBookDB", 0, null);
             // The table has no key or unique constraint, so keeping one row per BookId rests on
             // upsertPiratedBook counting before it inserts.
             db.execSQL("CREATE TABLE IF NOT EXISTS PiratedBook (BookId VARCHAR, Link VARCHAR, Msg VARCHAR);");
             result = true;
         } catch (Exception e) {
             Logger.error(e);
         }
         return result;
     }

     /**
      * Chooses update or insert by counting rows with this bookId: a count of 0 inserts one row,
      * and any positive count updates.
      */
     public boolean upsertPiratedBook(String bookId, String link, String msg) {
     if (this.db == null) {
         return false;
     }

     Cursor cursor = null;
     try {
         String countString = "select count(BookId) from PiratedBook Where BookId = ?;";
         ContentValues cv = new ContentValues();
         cv.put("BookId", bookId);
         cv.put("Link", link);
         cv.put("Msg", msg);

         //bookid link msg
         if (cv != null && cv.size() > 0) {
             cursor = db.rawQuery(countString, new String[]{bookId});
             if (cursor != null && cursor.getCount() > 0) {
                 cursor.moveToFirst();
                 // The update changes every row with this id, so any duplicate rows all get the
                 // same link and message.
                 if (cursor.getInt(0) > 0) {
                     db.update("PiratedBook", cv, "BookId=?", new String[]{bookId});
                 } else {
                     db.insert("PiratedBook", null, cv);
                 }
             }
         }

     } catch (Exception e) {
         Logger.error(e);
         return false;
     } finally {
         closeCursor(cursor);
     }

     // Reached only when no exception occurred; a setting is applied before success is reported.
     AppUtils.applySetting(true, context);
     return true;
 }

     public boolean deletePiratedBook(String bookId) {
         boolean success = false;
         if (this.db != null) {
             try {
                 // The id is bound as an argument, not concatenated into the SQL. Exceptions are
                 // swallowed, and only the false return signals them.
                 db.execSQL("Delete FROM PiratedBook where BookId = ?;", new String[]{bookId});
                 success = true;
             } catch (Exception e) {
             }
         }
         return success;
     }

     /**
      * Closes only when a handle exists and is open, so it does nothing when open never set a
      * handle or the handle is already closed.
      */
     public void close() {
     if (this.db != null && db.isOpen()) {
         try {
             db.close();
         } catch (Exception e) {
             Logger.error(e);
         }
     }
 }

     /**
      * Ignores null or already-closed cursors; close failures are logged at verbose level.
      */
     public void closeCursor(Cursor cursor) {
         if (cursor != null && !cursor.isClosed()) {
             try {
                 cursor.close();
             } catch (Exception e) {
                 Logger.verbose(e);
             }
         }
     }

}
