package com.baidu.shucheng91.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reader's chapter database:
 * <ul>
 * <li>chapters: the chapters found in a text book (path, title, offset, type, the chapter of the
 * book they belong to, percent of the file where they start);</li>
 * <li>split_info: the split state of a book's chapters (0 while splitting, 1 split with a count,
 * 2 failed or restored from a backup);</li>
 * <li>purchase_hint: books for which the reader chose not to be asked before buying (state 1);</li>
 * <li>download_record: where the chapters of an online book were downloaded.</li>
 * </ul>
 * A chapter name may be null; it is stored as "". Open it before use and close it after.
 */
public class ChapterDb {
    private static final String NAME = "chapter.db";
    /**
     * Tables are made with IF NOT EXISTS and onUpgrade does nothing, so raising this changes no
     * existing table.
     */
    private static final int VERSION = 1;

    private Helper helper;
    private SQLiteDatabase db;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // The application context keeps the helper from holding on to an activity.
            super(context.getApplicationContext(), NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS chapters (path TEXT, title TEXT, offset INTEGER,"
                    + " type INTEGER, chapter_name TEXT, percent INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS split_info (path TEXT, chapter_name TEXT,"
                    + " state INTEGER, count INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS purchase_hint (url TEXT, book_id TEXT, state INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS download_record (path TEXT, chapter_name TEXT,"
                    + " book_id TEXT, dir TEXT, page INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Null and "" are one key: "chapter_name=?" never matches a NULL column, so null is stored and
     * queried as "".
     */
    private static String name(String chapterName) {
        return chapterName == null ? "" : chapterName;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public void open(Context context) {
        // An open database is reused; otherwise a fresh helper opens it, creating the tables on
        // first use.
        if (db == null || !db.isOpen()) {
            helper = new Helper(context);
            db = helper.getWritableDatabase();
        }
    }

    public void close() {
        if (helper != null) {
            helper.close();
        }
        // After this, every method but endTransaction needs open to be called again.
        helper = null;
        db = null;
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        // Does nothing after close or when no transaction runs, so it can sit in a finally block.
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    // ---- chapters

    public void insertChapter(String path, String title, long offset, int type, String chapterName,
                              int percent) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("title", title);
        values.put("offset", offset);
        values.put("type", type);
        values.put("chapter_name", name(chapterName));
        values.put("percent", percent);
        db.insert("chapters", null, values);
    }

    /** Adds a chapter restored from a backup; see insertChapter. */
    public void addChapter(String path, String title, long offset, int type, String chapterName,
                           int percent) {
        insertChapter(path, title, offset, type, chapterName, percent);
    }

    /**
     * The chapters of a book, by offset, with the columns path, title, offset, type, chapter name
     * and percent, in that order.
     */
    public Cursor queryChapters(String path, String chapterName) {
        // Rows come sorted by offset, lowest first.
        return db.query("chapters", new String[]{"path", "title", "offset", "type", "chapter_name", "percent"},
                "path=? AND chapter_name=?", new String[]{path, name(chapterName)}, null, null, "offset");
    }

    public void deleteChapters(String path) {
        db.delete("chapters", "path=?", new String[]{path});
    }

    /** Starts replacing the chapters of a book: its old chapters go, within one transaction. */
    public void openBook(String path) {
        // Inserts made before closeBook commit together with this delete; if closeBook never runs,
        // endTransaction rolls all of it back and the old chapters stay.
        db.beginTransaction();
        deleteChapters(path);
    }

    /** Ends replacing the chapters of a book and keeps them. */
    public void closeBook(String path) {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    // ---- split state

    public void updateChapterState(String path, String chapterName, int state, int count) {
        // The table has no unique key, so the old row is deleted first to keep one row per book
        // chapter.
        db.delete("split_info", "path=? AND chapter_name=?", new String[]{path, name(chapterName)});
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("chapter_name", name(chapterName));
        values.put("state", state);
        values.put("count", count);
        db.insert("split_info", null, values);
    }

    /** Sets the split state of a book's chapter (0 while it is split), keeping its count. */
    public void updateSplitState(String path, String chapterName, int state) {
        int count = queryInt("SELECT count FROM split_info WHERE path=? AND chapter_name=?",
                new String[]{path, name(chapterName)});
        // No row reads as -1 and is stored as count 0.
        updateChapterState(path, chapterName, state, Math.max(count, 0));
    }

    /** Marks the split state of a book whose chapters were restored; see updateSplitState. */
    public void markBook(String path, String chapterName, int state) {
        updateSplitState(path, chapterName, state);
    }

    /**
     * The split state of a book's chapter as the reader asks it: 0 while it is split, 2 once
     * nothing is left to split (split with a count, failed or restored), -1 when it was never
     * split. The contents screen splits again on any other state, so a finished split reads 2.
     */
    public int getChapterType(String path, String chapterName) {
        int state = queryInt("SELECT state FROM split_info WHERE path=? AND chapter_name=?",
                new String[]{path, name(chapterName)});
        // State 1 is reported as 2; no row gives -1.
        return state == 1 ? 2 : state;
    }

    /** The number of chapters stored for a book's chapter, or -1 when it was never split. */
    public int queryChapterCount(String path, String chapterName) {
        int state = getChapterType(path, chapterName);
        if (state == -1) {
            return -1;
        }
        // COUNT(*) always returns a row, so a book with split state but no chapters gives 0.
        return queryInt("SELECT COUNT(*) FROM chapters WHERE path=? AND chapter_name=?",
                new String[]{path, name(chapterName)});
    }

    public void deleteSplitInfo(String path) {
        db.delete("split_info", "path=?", new String[]{path});
    }

    // ---- purchase hint

    /**
     * The state kept for a book (1: do not ask before buying), or -1 when none is kept. An empty
     * url matches the book by its id alone.
     */
    public int getFavoriteState(String url, String bookId) {
        // With several rows for the book, the state of the first row the query returns is used.
        if (url == null || url.length() == 0) {
            return queryInt("SELECT state FROM purchase_hint WHERE book_id=?", new String[]{text(bookId)});
        }
        return queryInt("SELECT state FROM purchase_hint WHERE url=? AND book_id=?",
                new String[]{url, text(bookId)});
    }

    public int queryStatus(String url, String bookId) {
        return getFavoriteState(url, bookId);
    }

    public int checkPurchase(String url, String bookId) {
        return getFavoriteState(url, bookId);
    }

    public void insertFavorite(String url, String bookId, int state) {
        ContentValues values = new ContentValues();
        // Always adds a row, even when the book already has one; getFavoriteState then reads only
        // the first.
        values.put("url", text(url));
        values.put("book_id", text(bookId));
        values.put("state", state);
        db.insert("purchase_hint", null, values);
    }

    public void updateFavorite(String url, String bookId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Changes only an existing row with this url and book id; none is created.
        db.update("purchase_hint", values, "url=? AND book_id=?", new String[]{text(url), text(bookId)});
    }

    // ---- download records

    public void saveRecord(String path, String chapterName, String bookId, String dir, int page) {
        ContentValues values = new ContentValues();
        values.put("path", text(path));
        values.put("chapter_name", name(chapterName));
        values.put("book_id", text(bookId));
        // dir is stored as given, so a null stays NULL, unlike the other text columns.
        values.put("dir", dir);
        values.put("page", page);
        db.insert("download_record", null, values);
    }

    public void deleteRecord(String path, String chapterName) {
        db.delete("download_record", "path=? AND chapter_name=?", new String[]{text(path), name(chapterName)});
    }

    /** Moves the chapter records of a renamed book (or of the books in a renamed folder). */
    public void renamePath(String oldPath, String newPath, boolean isFile) {
        String[] tables = {"chapters", "split_info", "download_record"};
        for (String table : tables) {
            if (isFile) {
                ContentValues values = new ContentValues();
                values.put("path", newPath);
                db.update(table, values, "path=?", new String[]{oldPath});
            } else {
                // Folder rename by prefix: oldPath /a/b and newPath /a/c turn /a/b/x.txt into
                // /a/c/x.txt, as substr is 1-based and position 6 starts after /a/b/. The trailing
                // slash keeps /a/bc from matching.
                db.execSQL("UPDATE " + table + " SET path=? || substr(path, ?) WHERE substr(path, 1, ?)=?",
                        new Object[]{newPath + "/", oldPath.length() + 2, oldPath.length() + 1, oldPath + "/"});
            }
        }
    }

    private int queryInt(String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            // A missing row gives -1; a NULL value reads as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
