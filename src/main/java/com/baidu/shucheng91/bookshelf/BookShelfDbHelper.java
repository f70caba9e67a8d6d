/*
 * Stores bookshelf entries in one SQLite table, book_shelf_items, with rows looked up by absolute
 * file path. Most public methods are synchronized on the helper, open the database through the
 * superclass, do one query or write and close it in finally. insertItem, upsertItem and
 * updateItemIn instead use a database the caller holds and leave closing to the caller. Writes
 * mostly update the rows that match a key and insert a new row when none changed. Caught
 * exceptions are logged and not rethrown, so a failure shows only as a null result or a missing
 * row.
 */
package com.baidu.shucheng91.bookshelf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class BookShelfDbHelper extends SQLiteOpenHelper {
    /**
     * readItem and the queries depend on this order (1 path, 3 create_time, 4 flag, 5 book_id), so
     * reordering breaks both. Each item's title is written to, and read back from, book_id at
     * index 5.
     */
    private static final String[] columnNames = new String[]{"_id", "absolute_path", "file_md5", "create_time", "flag", "book_id"};

    /**
     * Schema version 2; opening a file with an older version runs onUpgrade.
     */
    public BookShelfDbHelper() {
        super(ApplicationInit.appContext, "book_shelf_item.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes this a no-op when the table is already there; a failure is only
        // logged and leaves no table.
        try {
            db.execSQL("create table if not exists book_shelf_items (_id integer primary key autoincrement, absolute_path text, file_md5 text, create_time long, flag int, book_id text)");
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (oldVersion <= 0) {
                db.execSQL("create table if not exists book_shelf_items (_id integer primary key autoincrement, absolute_path text, file_md5 text, create_time long, flag int, book_id text)");
            }
            // Version-1 tables lack book_id; this adds it to reach the version-2 schema.
            if (oldVersion < 2) {
                db.execSQL("alter table book_shelf_items add book_id text");
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Synchronized, so outside callers open the database under the same lock that this helper's
     * synchronized methods hold.
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * Plain insert with no duplicate check, so two calls for one path leave two rows, and getItem
     * reads only the first of them. The caller owns db and must close it.
     */
    public void insertItem(SQLiteDatabase db, BookItem item) {
        try {
            ContentValues values = toContentValues(item);
            if (values != null && db != null && db.isOpen() && !db.isReadOnly()) {
                db.insert("book_shelf_items", null, values);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Not synchronized and uses the caller's db. The update only sets book_id to the title. A full
     * row with path, time and flag is inserted only when no row has this path.
     */
    public void upsertItem(SQLiteDatabase db, BookItem item) {
        BookshelfManager.clearStateIfDefault(item);
        if (item != null && db != null) {
            try {
                if (!(!db.isOpen() || db.isReadOnly())) {
                    String where = columnNames[1] + "=?";
                    String[] whereArgs = new String[]{item.path};
                    ContentValues values = new ContentValues();
                    values.put(columnNames[5], item.title);
                    if (db.update("book_shelf_items", values, where, whereArgs) <= 0) {
                        values.put(columnNames[1], item.path);
                        values.put(columnNames[3], Long.valueOf(item.modifiedTime));
                        values.put(columnNames[4], Integer.valueOf(item.state.ordinal()));
                        db.insert("book_shelf_items", null, values);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Fills every column except _id and file_md5 and returns null for a null item, which callers
     * take as nothing to write.
     */
    private ContentValues toContentValues(BookItem item) {
        ContentValues values = null;
        if (item != null) {
            values = new ContentValues();
            values.put(columnNames[1], item.path);
            values.put(columnNames[3], Long.valueOf(item.modifiedTime));
            values.put(columnNames[4], Integer.valueOf(item.state.ordinal()));
            values.put(columnNames[5], item.title);
        }
        return values;
    }

    /**
     * Returns null for an empty path, no match or any error, and reads only the first of several
     * rows for one path. A non-empty title is also cached in BookshelfManager.titles under the
     * item's path.
     */
    public synchronized BookItem getItem(String itemPath) {
        BookItem item = null;
        if (!TextUtils.isEmpty(itemPath)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                // Opens the database read-write even to query, and finally closes it, so each call
                // reopens the database.
                db = super.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    cursor = db.query("book_shelf_items", columnNames, columnNames[1] + "=?", new String[]{itemPath}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        item = readItem(cursor);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
        }
        if (!(item == null || TextUtils.isEmpty(item.title))) {
            BookshelfManager.titles.put(item.path, item.title);
        }
        return item;
    }

    /**
     * Matches on book_id, which the other writers also fill with titles. Returns null rather than
     * an empty list when nothing matches.
     */
    public synchronized ArrayList<BookItem> getItemsByBookId(String bookId) {
        ArrayList<BookItem> items = null;
        if (!TextUtils.isEmpty(bookId)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = super.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    cursor = db.query("book_shelf_items", columnNames, columnNames[5] + "=?", new String[]{bookId}, null, null, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            items = new ArrayList<>(count);
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                items.add(readItem(cursor));
                                cursor.moveToNext();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
        }
        return items;
    }

    public synchronized HashMap<String, BookItem> getItemsByPathPrefix(String pathPrefix) {
        HashMap<String, BookItem> items = null;
        if (!TextUtils.isEmpty(pathPrefix)) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = super.getWritableDatabase();
                if (db != null && db.isOpen()) {
                    // LIKE with a trailing % matches every stored path that starts with the
                    // prefix, nested ones included. For example, "/sdcard/books/" matches
                    // "/sdcard/books/a.txt" and "/sdcard/books/x/b.epub". A % or _ inside the
                    // prefix also acts as a wildcard.
                    cursor = db.query("book_shelf_items", columnNames, columnNames[1] + " like ?", new String[]{pathPrefix + "%"}, null, null, null);
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            items = new HashMap<>(count);
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                BookItem item = readItem(cursor);
                                if (item != null) {
                                    // The map is keyed by path, so for a duplicate path the last
                                    // row read wins.
                                    items.put(item.path, item);
                                }
                                cursor.moveToNext();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeCursor(cursor);
                closeDatabase(db);
            }
        }
        return items;
    }

    public synchronized ArrayList<BookItem> getAllItems() {
        ArrayList<BookItem> items = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Queries only when the opened handle is writable; a read-only handle gives null, the
            // same as an empty table.
            if (db != null && db.isOpen() && !db.isReadOnly()) {
                cursor = db.query("book_shelf_items", columnNames, null, null, null, null, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        items = new ArrayList<>(count);
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            BookItem item = readItem(cursor);
                            if (item != null) {
                                items.add(item);
                            }
                            cursor.moveToNext();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return items;
    }

    /**
     * Reads the cursor's current row without moving it and returns null only for a null or closed
     * cursor. Flags go through ShelfItemFlag.fromCode, so a stored 2 (SLOP) reads back as NONE.
     */
    private BookItem readItem(Cursor cursor) {
        BookItem item = null;
        if (!(cursor == null || cursor.isClosed())) {
            item = new BookItem(cursor.getString(1));
            item.modifiedTime = cursor.getLong(3);
            item.state = ShelfItemFlag.fromCode(cursor.getInt(4));
            item.title = cursor.getString(5);
        }
        return item;
    }

    /**
     * Updates flag, create_time and title on rows with this path. When none match, it inserts the
     * same values plus the path. clearStateIfDefault runs first, so the state it leaves is what
     * gets stored.
     */
    public synchronized void saveItem(BookItem item) {
        SQLiteDatabase db = null;
        if (item != null) {
            BookshelfManager.clearStateIfDefault(item);
            try {
                db = super.getWritableDatabase();
                String where = columnNames[1] + "=?";
                String[] whereArgs = new String[]{item.path};
                ContentValues values = new ContentValues();
                values.put(columnNames[4], Integer.valueOf(item.state.ordinal()));
                values.put(columnNames[3], Long.valueOf(item.modifiedTime));
                values.put(columnNames[5], item.title);
                if (db.update("book_shelf_items", values, where, whereArgs) <= 0) {
                    values.put(columnNames[1], item.path);
                    db.insert("book_shelf_items", null, values);
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Opens and closes its own database around updateItemIn.
     */
    public synchronized void updateItem(String pre, BookItem item) {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
            updateItemIn(db, pre, item);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Finds rows by the old path pre and overwrites them with the item's values, path included.
     * For example, pre "/a/x.txt" with item.path "/b/x.txt" moves the row to "/b/x.txt". When no
     * row has pre, the item is inserted as a new row. Does not close db.
     */
    public synchronized void updateItemIn(SQLiteDatabase db, String pre, BookItem item) {
        if (!(db == null || TextUtils.isEmpty(pre) || item == null)) {
            BookshelfManager.clearStateIfDefault(item);
            try {
                String where = columnNames[1] + "=?";
                String[] whereArgs = new String[]{pre};
                ContentValues values = toContentValues(item);
                if (values != null && db.update("book_shelf_items", values, where, whereArgs) <= 0) {
                    db.insert("book_shelf_items", null, values);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Changes only the flag on rows with this path. A missing row is inserted with the path, the
     * flag and the current time, and its title and book_id are left null.
     */
    public synchronized void setFlag(String path, ShelfItemFlag flag) {
        SQLiteDatabase db = null;
        if (!(TextUtils.isEmpty(path) || flag == null)) {
            try {
                db = super.getWritableDatabase();
                if (!(db == null || !db.isOpen() || db.isReadOnly())) {
                    String where = columnNames[1] + "=?";
                    String[] whereArgs = new String[]{path};
                    ContentValues values = new ContentValues();
                    values.put(columnNames[4], Integer.valueOf(flag.ordinal()));
                    if (db.update("book_shelf_items", values, where, whereArgs) <= 0) {
                        values.put(columnNames[1], path);
                        values.put(columnNames[3], Long.valueOf(System.currentTimeMillis()));
                        db.insert("book_shelf_items", null, values);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Matches on book_id rather than path, so every row with this bookId gets the flag. path is
     * used only when a new row is inserted.
     */
    public synchronized void upsertFlagByBookId(String path, String bookId, ShelfItemFlag flag) {
        SQLiteDatabase db = null;
        if (!(TextUtils.isEmpty(bookId) || TextUtils.isEmpty(path) || flag == null)) {
            try {
                db = super.getWritableDatabase();
                if (!(db == null || !db.isOpen() || db.isReadOnly())) {
                    String where = columnNames[5] + "=?";
                    String[] whereArgs = new String[]{bookId};
                    ContentValues values = new ContentValues();
                    values.put(columnNames[4], Integer.valueOf(flag.ordinal()));
                    if (db.update("book_shelf_items", values, where, whereArgs) <= 0) {
                        values.put(columnNames[1], path);
                        values.put(columnNames[3], Long.valueOf(System.currentTimeMillis()));
                        values.put(columnNames[5], bookId);
                        db.insert("book_shelf_items", null, values);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Update only: when no row has this path, nothing is written.
     */
    public synchronized void setBookId(String path, String bookId) {
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(path)) {
            SQLiteDatabase db = null;
            try {
                db = super.getWritableDatabase();
                if (!(db == null || !db.isOpen() || db.isReadOnly())) {
                    String where = columnNames[1] + "=?";
                    String[] whereArgs = new String[]{path};
                    ContentValues values = new ContentValues();
                    values.put(columnNames[5], bookId);
                    db.update("book_shelf_items", values, where, whereArgs);
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Deletes every row whose path equals path exactly.
     */
    public synchronized void removeItem(String path) {
        if (!TextUtils.isEmpty(path)) {
            SQLiteDatabase db = null;
            try {
                db = super.getWritableDatabase();
                if (!(db == null || !db.isOpen() || db.isReadOnly())) {
                    db.delete("book_shelf_items", columnNames[1] + "=?", new String[]{path});
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                closeDatabase(db);
            }
        }
    }

    /**
     * Skips null or already closed handles. A failing close is logged, not thrown, so the finally
     * blocks that call it never replace the method's result with an exception.
     */
    public synchronized void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            if (db.isOpen()) {
                try {
                    db.close();
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
    }

    /**
     * Accepts null and logs a failing close, so a finally block still goes on to closeDatabase.
     */
    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Logger.log(e);
            }
        }
    }
}
