/*
 * Keeps a per-file record table in a SQLite database, keyed by Md5Util.md5 of a lowercased path,
 * plus a static in-memory map from that key to each record's type and cover_path. A directory scan
 * inserts rows for paths not yet keyed, moveRecords copies matching rows under new keys and flags
 * the originals deleted, and fillRecord replaces one record by deleting its key and inserting
 * again. Each operation opens the database itself and closes it in a finally block. The map is
 * built only by the first findCached call, and putCache and removeCache change nothing until then.
 */
package com.baidu.shucheng91.bookshelf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtil;
import com.nd.android.pandareaderlib.d.a.Md5Hasher;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 书架数据库帮助类
 */
public class BookShelfCoversDbHelper extends SQLiteOpenHelper {

    /**
     * onUpgrade adds the seven columns from short_path onward to version-1 databases, so any
     * column added here also needs a matching ALTER there.
     */
    private static final String BOOKSHELF_TABLE =
            "CREATE TABLE IF NOT EXISTS "
                    + "CoversTable"
                    + " (_id integer primary key autoincrement, "
                    + "filename_md5 text, "
                    + "type int, "
                    + "cover_path text, "
                    + "short_path text, "
                    + "file_size long, "
                    + "content_md5 text, "
                    + "last_modify_time long, "
                    + "upload_state int, "
                    + "lib_root text, "
                    + "delete_flag int) ";
    /**
     * Set only in onCreate; close() closes it in addition to the helper's own handle.
     */
    private SQLiteDatabase database;
    /**
     * Same text pattern that SQLite's datetime('now','localtime') writes, so parseTime can read
     * last_modify_time values from either insert path.
     */
    private SimpleDateFormat dateFormat;

    public BookShelfCoversDbHelper(Context context) {
        // Schema version 2; an older stored version makes the helper call onUpgrade.
        super(context, "BookShelf.db", null, 2);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    @Override
    synchronized public void close() {
        super.close();
        if (database != null) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Kept so close() can also close the handle used at creation.
        database = db;

        db.execSQL(BOOKSHELF_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 is migrated; any other old version passes through unchanged.
        switch (oldVersion) {
            case 1:
                // If any ALTER throws, the rest of the list is skipped, the error is only logged
                // and the upgrade returns normally.
                try {
                    db.execSQL("alter table CoversTable add short_path text");
                    db.execSQL("alter table CoversTable add file_size long");
                    db.execSQL("alter table CoversTable add content_md5 text");
                    db.execSQL("alter table CoversTable add last_modify_time long");
                    db.execSQL("alter table CoversTable add upload_state int");
                    db.execSQL("alter table CoversTable add lib_root text");
                    db.execSQL("alter table CoversTable add delete_flag int");

                    db.setVersion(newVersion);
                } catch (Exception e) {
                    Logger.error("BookShelfCoversDBHelper Error:" + e.toString());
                }
                break;
        }
    }

    /**
     * Returns epoch milliseconds for text in dateFormat's pattern, or -1 for null, empty or
     * unparseable text, so a bad stored time never wins the "later than now" checks below.
     */
    public long parseTime(String string) {
        long dateTime = -1;
        if (!StringUtil.isEmpty(string)) {
            try {
                dateTime = dateFormat.parse(string).getTime();
            } catch (Exception e) {
                Logger.debug(" error time format " + string);
                Logger.debug(e);
            }
        }

        return dateTime;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSql(String value) {
        // Doubles single quotes so the value can sit inside a quoted literal, e.g. it's becomes
        // it''s.
        return value == null ? null : value.replace("'", "''");
    }

    // 转义LIKE模式中的通配符，配合 escape '\' 使用
    private static String escapeLike(String value) {
        // Backslashes are escaped before the % and _ escapes are added, otherwise the escapes
        // themselves would be doubled; e.g. a_b becomes a\_b.
        return escapeSql(value).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * 插入未注册的文件到库中
     *
     * @param extraPath 文件路径
     */
    public void insertUnregisteredFiles(String extraPath) {

        SQLiteDatabase db = null;
        try {
            // Builds one INSERT ... SELECT joined by UNION ALL, so every new row goes in with a
            // single execSQL.
            StringBuffer strValue = new StringBuffer("insert into ");
            strValue.append("CoversTable").append("(");
            strValue.append("filename_md5,");
            strValue.append("type,");
            strValue.append("cover_path,");
            strValue.append("short_path,");
            strValue.append("file_size,");
            strValue.append("content_md5,");
            strValue.append("last_modify_time,");
            strValue.append("upload_state,");
            strValue.append("lib_root,");
            strValue.append("delete_flag");
            strValue.append(") select ");

            // Returns before any database is opened for writing when nothing new is found;
            // findUnregisteredFiles gives null if no database could be opened.
            String path = StoragePaths.resolvePath(extraPath);
            Map<String, String> files = findUnregisteredFiles(new File(path));
            if (files == null || files.size() == 0) {
                return;
            }

            boolean first = true;
            Md5Hasher hasher = new Md5Hasher();
            for (Iterator<Map.Entry<String, String>> iterator = files.entrySet().iterator(); iterator
                    .hasNext(); ) {
                Map.Entry<String, String> item = iterator.next();
                String string = item.getKey();
                String absolutePath = item.getValue();
                File file = new File(absolutePath);
                // Files removed since the scan are skipped; first keeps the UNION ALL separator
                // between rows only, never before the first.
                if (file.exists()) {
                    if (!first) {
                        strValue.append(" union all select ");
                    }
                    // Row values: the scan key, type 0, null cover_path, short_path with the root
                    // prefix stripped, and the length in bytes.
                    strValue.append("'").append(string).append("',0,null,'")
                            .append(escapeSql(StoragePaths.stripRootPrefix(absolutePath))).append("',")
                            .append(file.length());
                    // Directories keep an empty content hash; only regular files are hashed.
                    String md5 = "";
                    if (file.isFile()) {
                        md5 = hasher.hashFile(file.getAbsolutePath());
                    }
                    strValue.append(",'" + md5 + "'")
                            .append(",datetime('now', 'localtime'),0,'lib',0");
                    first = false;
                } else {
                    Logger.error("file not exist !");
                }
            }

            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            db.execSQL(strValue.toString());
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }
        }
    }

    /**
     * Adds the root and every file and directory under it, keyed by the hash of the lowercased
     * absolute path; paths that differ only in case share a key and the later one visited wins.
     * The null check covers directories listFiles cannot read.
     */
    private void collectFiles(File root, HashMap<String, String> files) {
        if (root.isDirectory()) {
            files.put(Md5Util.md5(root.getAbsolutePath().toLowerCase(Locale.getDefault())),
                    root.getAbsolutePath());
            File[] list = root.listFiles();
            for (int i = 0; list != null && i < list.length; i++) {
                File f = list[i];
                collectFiles(f, files);
            }
        } else {
            files.put(Md5Util.md5(root.getAbsolutePath().toLowerCase(Locale.getDefault())),
                    root.getAbsolutePath());
        }
    }

    /**
     * Drops every key already present in the table, whatever its delete_flag, so a flagged row
     * still blocks the path from being added again. If the query throws, the full scanned map is
     * returned.
     */
    private HashMap<String, String> findUnregisteredFiles(File root) {
        HashMap<String, String> files = new HashMap<String, String>();
        collectFiles(root, files);
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db == null) {
                return null;
            }
            Cursor cursor = db.query("CoversTable",
                    new String[]{"filename_md5"},
                    null, null, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count == 0) {
                    cursor.close();
                    return files;
                }

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    HashMap<String, String> map = files;
                    if (map.get(cursor.getString(0)) != null) {
                        files.remove(cursor.getString(0));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }
        }
        return files;
    }

    /**
     * 移动记录
     *
     * @param source  源文件
     * @param target  目标文件
     * @param exactly 是否精确匹配
     */
    public void moveRecords(String source, String target, boolean exactly) {
        // E.g. source books/a/b gives sourceRoot books/a, the parent used for the non-exact match
        // and the path rewrite.
        SQLiteDatabase db = null;
        String where;

        int pos = source.lastIndexOf('/');
        String sourceRoot = source.substring(0, pos);

        // Clears any record already under the target's key so the copy does not sit beside it.
        String dest = Md5Util.md5(StoragePaths.resolvePath(target).toLowerCase(Locale.getDefault()));
        deleteRecord(dest);

        try {
            db = getWritableDatabase();
            if (db == null) {
                return;
            }
            // Exact mode matches only source; otherwise source, everything under it via an escaped
            // LIKE, and the parent row sourceRoot. Only live rows (delete_flag=0) match.
            if (exactly) {
                where = "short_path ='" + escapeSql(source) + "' and delete_flag=0";
            } else {
                where = "(short_path = '" + escapeSql(source) + "' or short_path like '"
                        + escapeLike(source) + "/%' escape '\\' or short_path = '"
                        + escapeSql(sourceRoot) + "') and delete_flag=0";
            }

            Cursor cursor = db.query("CoversTable",
                    new String[]{
                            "filename_md5",
                            "type",
                            "cover_path",
                            "short_path",
                            "file_size",
                            "content_md5",
                            "last_modify_time",
                            "upload_state",
                            "lib_root",
                            "delete_flag"},
                    where,
                    null, null, null, null);

            StringBuffer strBuffer = new StringBuffer(8192);
            strBuffer.append("insert into ");
            strBuffer.append("CoversTable").append("(");
            strBuffer.append("filename_md5,");
            strBuffer.append("type,");
            strBuffer.append("cover_path,");
            strBuffer.append("short_path,");
            strBuffer.append("file_size,");
            strBuffer.append("content_md5,");
            strBuffer.append("last_modify_time,");
            strBuffer.append("upload_state,");
            strBuffer.append("lib_root,");
            strBuffer.append("delete_flag");
            strBuffer.append(") select ");
            if (cursor != null) {
                int count = cursor.getCount();
                // With no matching rows nothing is inserted or flagged.
                if (count == 0) {
                    cursor.close();
                    return;
                }
                String old;

                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    if (i != 0) {
                        strBuffer.append(" union all select ");
                    }

                    // Rows other than the parent keep their path below sourceRoot appended
                    // directly to target; e.g. sourceRoot books/a, row books/a/b/c, target shelf/
                    // gives shelf/b/c, while the parent row itself maps to target.
                    if (!exactly && !cursor.getString(3).equals(sourceRoot)) {
                        old = cursor.getString(3).substring(sourceRoot.length() + 1);
                        old = target + old;
                    } else {
                        old = target;
                    }

                    // New key is built from the resolved, lowercased new path, the same form used
                    // for the target key deleted above.
                    String newKey = Md5Util.md5(StoragePaths.resolvePath(old)
                            .toLowerCase(Locale.getDefault()));

                    strBuffer.append('\'').append(newKey);
                    // The cache is moved to the new key before the insert runs, so it changes even
                    // if execSQL later throws.
                    removeCache(cursor.getString(0));
                    putCache(newKey, cursor.getInt(1), cursor.getString(2));

                    // type is written unquoted; cover_path is written as SQL null when the column
                    // is null.
                    strBuffer.append("',").append(cursor.getString(1)).append(',');
                    if (cursor.isNull(2)) {
                        strBuffer.append("null");
                    } else {
                        strBuffer.append('\'').append(escapeSql(cursor.getString(2))).append('\'');
                    }
                    strBuffer.append(",'").append(escapeSql(old)).append("',").append(
                            cursor.getLong(4))
                            .append(",'");
                    strBuffer.append(cursor.getString(5)).append("','");
                    // Uses the current time unless the stored time is in the future, then stored
                    // plus one second, so the copy never carries an earlier time than its source
                    // row; -1 from an unparseable time means the current time is used.
                    Date date = new Date();
                    String s = cursor.getString(6);
                    Date now = date;
                    if (parseTime(s) > now.getTime()) {
                        now = new Date(parseTime(s) + 1000);
                    }

                    strBuffer.append(dateFormat.format(now)).append(
                            "',").append(cursor.getInt(7)).append(",'");
                    strBuffer.append(cursor.getString(8)).append("',")
                            .append(cursor.getInt(9));
                }
            }
            cursor.close();

            db.execSQL(strBuffer.toString());
            // Runs after the insert with the same filter, so originals stay in the table as
            // flagged rows with a fresh time rather than being removed.
            db.execSQL("update CoversTable set delete_flag = 1"
                    + ", last_modify_time = datetime('now', 'localtime')  where " + where);
        } catch (Exception ex) {
            Logger.error(ex);
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }
        }
    }

    /**
     * 更新一个文件记录
     *
     * @param dest 要更新的文件
     */
    public void updateFileRecord(String dest) {
        // Loads the live row (or defaults on a miss) and refills it with exactly=true, which
        // always stamps a new time.
        BookInfo info = new BookInfo();
        loadRecord(dest, info);
        fillRecord(info, dest, true);
    }

    /**
     * 填充一个文件记录
     *
     * @param info    文件信息
     * @param dest    要填充的文件
     * @param exactly 是否强制更新修改时间
     */
    public void fillRecord(BookInfo info, String dest, boolean exactly) {
        // exactly=true always replaces the time; otherwise an empty time is taken from the file's
        // last-modified time.
        if (info == null) {
            return;
        }
        final File file = new File(dest);
        if (file.exists()) {
            // The hash is computed only when none is stored; directories get null.
            if (StringUtil.isEmpty(info.summary)) {
                if (file.isFile()) {
                    info.summary = new Md5Hasher().hashFile(dest);
                } else {
                    info.summary = null;
                }
            }

            if (!exactly && StringUtil.isEmpty(info.cover)) {
                Date date = new Date(file.lastModified());
                info.cover = dateFormat.format(date);
            }

            // modifiedTime holds the length in bytes for files and 0 for directories; insertRecord
            // writes it to file_size.
            if (file.isFile()) {
                info.modifiedTime = file.length();
            } else {
                info.modifiedTime = 0;
            }
        }

        // Same rule as moveRecords: now, or one second after a stored future time.
        if (exactly || StringUtil.isEmpty(info.cover)) {
            Date date = new Date();
            Date now = date;
            if (parseTime(info.cover) > now.getTime()) {
                now = new Date(parseTime(info.cover) + 1000);
            }

            info.cover = dateFormat.format(now);
        }

        // A non-empty title sets format to 2.
        if (!StringUtil.isEmpty(info.title)) {
            info.format = 2;
        }

        info.author = StoragePaths.stripRootPrefix(dest);
        // loadRecord always sets path, so through updateFileRecord and markDeleted the key is the
        // hash of the lowercased dest.
        if (StringUtil.isEmpty(info.path)) {
            info.path = Md5Util.md5(dest.toLowerCase(Locale.getDefault()));
        }
        // Delete then insert acts as a replace of every row under the key; the cache entry is
        // rewritten after the insert.
        deleteRecord(info.path);

        insertRecord(info);
        putCache(info.path, info.format, info.title);
    }

    /**
     * No-op until findCached has created the map.
     */
    private void putCache(String key, int fileType, String value) {
        if (coverCache != null) {
            CoverSpec handle = new CoverSpec();
            handle.value = value;
            handle.type = fileType;
            coverCache.put(key, handle);
        }
    }

    public void removeCache(String key) {
        if (coverCache != null) {
            coverCache.remove(key);
        }
    }

    /**
     * 标记一个文件为已删除
     *
     * @param dest 文件路径
     */
    public void markDeleted(String dest) {
        // status 1 is stored as delete_flag 1, hiding the row from loadRecord and findCached; the
        // cache entry that fillRecord just wrote is removed afterwards.
        BookInfo info = new BookInfo();
        loadRecord(dest, info);
        info.status = 1;
        fillRecord(info, dest, true);
        removeCache(Md5Util.md5(dest.toLowerCase(Locale.getDefault())));
    }

    /**
     * Deletes every row with this key, flagged or live, and drops its cache entry.
     */
    public void deleteRecord(String path) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.delete("CoversTable", "filename_md5='" + path + "'", null);
            removeCache(path);
        } catch (Exception e) {
            Logger.error("BookShelfDataBase Error" + e.toString());
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }
        }
    }

    /**
     * Maps BookInfo fields onto columns: title to cover_path, author to short_path, modifiedTime
     * to file_size, summary to content_md5, cover to last_modify_time.
     */
    private void insertRecord(BookInfo info) {
        ContentValues values = new ContentValues();
        values.put("filename_md5", info.path);
        values.put("type", info.format);
        values.put("cover_path", info.title);
        values.put("short_path", info.author);
        values.put("file_size", info.modifiedTime);
        values.put("content_md5", info.summary);
        values.put("last_modify_time", info.cover);
        values.put("upload_state", info.progress);
        values.put("lib_root", info.category);
        values.put("delete_flag", info.status);
        insertValues(values);
    }

    private void insertValues(ContentValues values) {
        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();
            if (db != null) {
                db.insert("CoversTable", null, values);
            }
        } catch (Exception e) {
            Logger.error("BookShelfDataBase Error" + e.toString());
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }
        }
    }

    /**
     * Static, so shared by every instance; null until the first findCached call.
     */
    private static HashMap<String, CoverSpec> coverCache;

    /**
     * The map is assigned before the query runs, so if loading throws it stays empty or partly
     * filled, is never reloaded, and this call returns false.
     */
    public synchronized boolean findCached(String path, CoverSpec handle) {
        boolean found = false;
        if (coverCache == null) {
            coverCache = new HashMap<String, CoverSpec>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.query("CoversTable",
                        new String[]{
                            "filename_md5",
                            "type",
                            "cover_path"},
                            "delete_flag = 0", null, null, null,
                            null);

                if (cursor != null) {
                    final int count = cursor.getCount();
                    if (count > 0) {
                        cursor.moveToFirst();
                    }

                    for (int i = 0; i < count; i++) {
                        CoverSpec item = new CoverSpec();
                        // type is read as text and parsed to int.
                        item.type = Integer.parseInt(cursor.getString(1));
                        item.value = cursor.getString(2);
                        String key = cursor.getString(0);
                        coverCache.put(key, item);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
                return found;
            } finally {
                try {
                    if (db != null && db.isOpen()) {
                        db.close();
                    }
                } catch (Exception e) {
                    Logger.error("BookShelfDataBase Error" + e.toString());
                    return found;
                }
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                    return found;
                }
            }
        }

        // The key is the hash of the lowercased path, with no resolvePath step.
        String key = Md5Util.md5(path.toLowerCase(Locale.getDefault()));
        CoverSpec store = coverCache.get(key);
        if (store != null) {
            handle.type = store.type;
            handle.value = store.value;
        }
        found = store != null;
        return found;
    }

    /**
     * 加载一条文件记录
     *
     * @param dest 文件路径
     * @param info 文件信息
     * @return 加载成功则返回true，否则为false
     */
    synchronized public boolean loadRecord(String dest, BookInfo info) {
        SQLiteDatabase db = null;
        // Same key form as findCached, from the lowercased dest.
        String path = Md5Util.md5(dest.toLowerCase(Locale.getDefault()));
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query("CoversTable",
                    new String[]{
                        "type",
                        "cover_path",
                        "file_size",
                        "content_md5",
                        "short_path",
                        "last_modify_time",
                        "lib_root",
                        "delete_flag"},
                        "delete_flag = 0 And filename_md5='" + path
                        + "'", null, null, null, null);

            // Only the first live row with this key is read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                info.path = path;
                info.format = Integer.parseInt(cursor.getString(0));
                info.title = cursor.getString(1);
                info.modifiedTime = cursor.getLong(2);
                info.summary = cursor.getString(3);
                info.author = cursor.getString(4);
                info.cover = cursor.getString(5);
                info.category = cursor.getString(6);
                info.status = cursor.getInt(7);

                // Values above 10 are lowered by 3, e.g. 15 is returned as 12; a non-numeric title
                // throws, is logged, and falls through to the defaults below while the other
                // fields keep what was loaded.
                if (!TextUtils.isEmpty(info.title) && Integer.parseInt(info.title) > 10) {
                    info.title = Integer.parseInt(info.title) - 3 + "";
                }

                return true;
            }
        } catch (Exception e) {
            Logger.error("BookShelfDataBase Error" + e.toString());
        } finally {
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
                Logger.error("BookShelfDataBase Error" + e.toString());
            }
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // On a miss or an error, the key is still filled so fillRecord reuses it, with format 0
        // and an empty title.
        info.path = path;
        info.format = 0;
        info.title = "";
        return false;
    }
}
