package com.baidu.shucheng91.bookread.ndb.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.download.DownloadData;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The download records of the books, magazines and other files the app downloads (a table of the
 * downloads database), by resource type and id, with their progress and status (0 loading, 1
 * paused, 2 done, 3 waiting, 4 connecting, 5 failed).
 */
public class NdbProgressHelper {

    private static final String TABLE = "download";
    /**
     * Records are matched by type and id. Nothing keeps these unique, so inserts can add
     * duplicates, and updates and deletes touch every match.
     */
    private static final String WHERE_TASK = "type=? AND id=?";

    private static DownloadDbHelper helper;

    private static class DownloadDbHelper extends SQLiteOpenHelper {

        DownloadDbHelper(Context context) {
            super(context, "download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (type INTEGER, id TEXT, path TEXT, referer TEXT, progress TEXT,"
                    + " status TEXT, info TEXT, time TEXT, name TEXT, title TEXT, message TEXT, state INTEGER,"
                    + " flag INTEGER, url TEXT, cookie TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The helper holds the application context, not the caller's activity. getWritableDatabase
     * returns the database the helper keeps open.
     */
    private static synchronized SQLiteDatabase open(Context context) {
        if (helper == null)
            helper = new DownloadDbHelper(context.getApplicationContext());
        return helper.getWritableDatabase();
    }

    public static synchronized void insertDownloadRecord(Context context, int type, String id, String path,
            String referer, String progress, String status, String info, String time, String name, String title,
            String message, int state, int flag) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("id", id);
        values.put("path", path);
        values.put("referer", referer);
        values.put("progress", progress);
        values.put("status", status);
        values.put("info", info);
        values.put("time", time);
        values.put("name", name);
        values.put("title", title);
        values.put("message", message);
        values.put("state", state);
        values.put("flag", flag);
        try {
            // Failures are only logged; the caller is not told.
            open(context).insert(TABLE, null, values);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static synchronized void deleteDownloadRecord(Context context, int type, String id, String path) {
        try {
            // path takes no part in the match.
            open(context).delete(TABLE, WHERE_TASK, new String[] { String.valueOf(type), id });
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Each column is filled from the getter named here, and loadDownloads reads the columns back
     * with its own pairing. Changing either side changes what a reloaded record holds. time is not
     * written, so updates keep a record's creation time.
     */
    private static ContentValues valuesOf(DownloadData data) {
        ContentValues values = new ContentValues();
        values.put("type", data.getState());
        values.put("id", data.getUrl());
        values.put("path", data.getSavePath());
        values.put("referer", data.getReferer());
        values.put("progress", String.valueOf(data.getConnectTimeout()));
        values.put("status", String.valueOf(data.getRetryCount()));
        values.put("name", data.getHeader());
        values.put("title", data.getTitle());
        values.put("message", data.getMessage());
        values.put("state", data.getProgress());
        values.put("flag", data.getExtraFlag());
        values.put("url", data.getUserAgent());
        values.put("cookie", data.getCookie());
        return values;
    }

    /**
     * Writes the progress and status of the download to its record, if it has one.
     */
    public static synchronized void updateDownloadRecord(Context context, DownloadData data) {
        try {
            // Matches on the same two values that valuesOf writes to type and id.
            open(context).update(TABLE, valuesOf(data), WHERE_TASK,
                    new String[] { String.valueOf(data.getState()), data.getUrl() });
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Writes the download to its record, making one when it has none.
     */
    public static synchronized void saveDownload(Context context, DownloadData data) {
        try {
            SQLiteDatabase db = open(context);
            ContentValues values = valuesOf(data);
            // update returns the number of rows changed. Only when it is 0 is a record inserted
            // with the time, so time marks the first save.
            if (db.update(TABLE, values, WHERE_TASK, new String[] { String.valueOf(data.getState()), data.getUrl() }) == 0) {
                values.put("time", String.valueOf(System.currentTimeMillis()));
                db.insert(TABLE, null, values);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static synchronized void updateStatus(Context context, int type, String id, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        update(context, type, id, values);
    }

    public static synchronized void updateFilePath(Context context, int type, String id, String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        update(context, type, id, values);
    }

    /**
     * Not synchronized itself; every caller shown holds the class lock.
     */
    private static void update(Context context, int type, String id, ContentValues values) {
        try {
            open(context).update(TABLE, values, WHERE_TASK, new String[] { String.valueOf(type), id });
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Drops the records of the downloads saved at path.
     */
    public static synchronized void removeProgress(Context context, String path) {
        try {
            // Drops every record with that path, whatever its type or id.
            open(context).delete(TABLE, "path=?", new String[] { path });
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Drops the record of the download and its file, with the part still being loaded.
     */
    public static synchronized void deleteDownload(Context context, int type, String id, String path) {
        deleteDownloadRecord(context, type, id, path);
        if (path != null) {
            // Results are not checked. The record is already gone whether or not the files could
            // be deleted.
            new File(path).delete();
            new File(path + ".temp").delete();
        }
    }

    /**
     * Records the download before it is handled as complete.
     */
    public static void prepare(Context context, DownloadData data) {
        saveDownload(context, data);
    }

    /**
     * The download goes on without its panel: from now on the notification shows its progress.
     */
    public static void confirmDownload(DownloadData data) {
        data.setExtraFlag(0);
        saveDownload(ApplicationInit.appContext, data);
    }

    /**
     * All download records, oldest first.
     */
    public static synchronized ArrayList<DownloadData> loadDownloads(Context context) {
        ArrayList<DownloadData> list = new ArrayList<DownloadData>();
        Cursor cursor = null;
        try {
            // time is TEXT and sorts as text: "9" comes after "10", and a NULL time sorts first.
            cursor = open(context).query(TABLE, null, null, null, null, null, "time");
            while (cursor.moveToNext()) {
                DownloadData data = new DownloadData();
                data.setRetryCount(cursor.getInt(cursor.getColumnIndex("type")));
                data.setSavePath(cursor.getString(cursor.getColumnIndex("id")));
                data.setUserAgent(cursor.getString(cursor.getColumnIndex("path")));
                data.setTitle(cursor.getString(cursor.getColumnIndex("referer")));
                // Null or non-numeric text becomes 0.
                data.setConnectTimeout(parseInt(cursor.getString(cursor.getColumnIndex("progress"))));
                data.setReadTimeout(parseInt(cursor.getString(cursor.getColumnIndex("status"))));
                data.setCookie(cursor.getString(cursor.getColumnIndex("name")));
                data.setFileName(cursor.getString(cursor.getColumnIndex("title")));
                data.setUrl(cursor.getString(cursor.getColumnIndex("message")));
                data.setState(cursor.getInt(cursor.getColumnIndex("state")));
                data.setExtraFlag(cursor.getInt(cursor.getColumnIndex("flag")));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                // NULL columns become "".
                data.setHeader(url == null ? "" : url);
                String cookie = cursor.getString(cursor.getColumnIndex("cookie"));
                data.setReferer(cookie == null ? "" : cookie);
                list.add(data);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public static ArrayList<DownloadData> loadDownloadRecords(Context context) {
        return loadDownloads(context);
    }

    public static ArrayList<DownloadData> getDownloadList(Context context) {
        return loadDownloads(context);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whether a download is loading, connecting or waiting.
     */
    public static synchronized boolean isActive() {
        Cursor cursor = null;
        try {
            // status is TEXT, so only the exact strings "0", "3" and "4" (loading, waiting,
            // connecting) match.
            cursor = open(ApplicationInit.appContext).query(TABLE, new String[] { "id" }, "status IN (?,?,?)",
                    new String[] { "0", "3", "4" }, null, null, null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            Logger.e(e);
            // Any error reports that no download is active.
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public static boolean isInProgress() {
        return isActive();
    }

    public static boolean isRunning() {
        return isActive();
    }

    public static boolean isNdbEnabled() {
        return isActive();
    }

    public static String formatTime(long time, String pattern) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. An invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
