/*
 * A bound service that splits a text book into chapters. On binding it reads the file path,
 * chapter name, code and request from the intent, maps the file to a txt path, and returns a
 * binder to the client. Progress and completion reach the client callback through updateProgress
 * and reportRequest. chapterDb stores chapter counts and the split state. The static
 * currentSplitter is shared across instances; stopSplit, which onDestroy also calls, stops and
 * drops it.
 */
package com.baidu.shucheng91.bookread.text;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.db.ChapterDb;
import com.nd.android.pandareaderlib.io.BufferedRandomAccessFile;
import com.nd.android.pandareaderlib.parser.txt.ChapterSplitter;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.util.Locale;

public class SmartSplitChapter extends Service {
    /**
     * Holds the first character of each chapter-name string from resources. Its size of five means
     * the resource array must have at most five entries, or onBind throws.
     */
    private char[] chapterPrefixes = new char[5];

    ChapterDb chapterDb = new ChapterDb();
    SplitClient callback;
    String absolutePath;
    String txtPath;
    String chapterName;
    BufferedRandomAccessFile document = null;
    boolean running = false;
    int code;
    private int request = 0;
    int progress = 0;
    private Handler progressHandler = new IdleHandler(this);
    Handler callbackHandler = new ProgressHandler(this);
    SplitServiceStub binder = new SplitServiceImpl(this);

    /**
     * Shared by all instances. Non-null means a split is in progress, which isSplitting reports.
     */
    static ChapterSplitter currentSplitter = null;
    static boolean stopRequested = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Attach the result handler to the splitter
        if (currentSplitter != null) {
            // A splitter from an earlier binding gets this instance's handler, so its results come
            // here.
            currentSplitter.setResultHandler(this.callbackHandler);
        }
        String[] chName = getResources().getStringArray(
                R.array.chapter_ch);
        for (int i = 0; i < chName.length; i++) {
            chapterPrefixes[i] = chName[i].charAt(0);
        }
        // getExtras() must be non-null, and absolutePath must be set, because resolveTxtPath calls
        // toLowerCase on it.
        this.absolutePath = intent.getExtras().getString(
                "absolutePath");
        this.chapterName = intent.getExtras().getString("chapterName");
        resolveTxtPath(this.absolutePath, this.chapterName);
        this.code = intent.getExtras().getInt("code");
        this.request = intent.getExtras().getInt("request");
        Logger.debug("$$  **** SmartSplitChapter onBind ****");
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Detach the result handler from the splitter
        if (currentSplitter != null) {
            currentSplitter.setResultHandler(null);
        }

        // Drop the client callback
        this.callback = null;
        Logger.debug("$$  ---- SmartSplitChapter onUnbind ----");
        return super.onUnbind(intent);
    }

    public static void stopSplit() {
        // Stop the splitter
        if (currentSplitter != null) {
            // The handler is detached before the reference is dropped, and isSplitting returns
            // false afterward.
            stopRequested = true;
            currentSplitter.setStop(true);
            currentSplitter.setResultHandler(null);
            currentSplitter = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("$$  **** SmartSplitChapter onCreate ****");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("$$  ---- SmartSplitChapter onDestroy ----");
        stopSplit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.info("$$  **** SmartSplitChapter onstart ****");
    }

    /**
     * A .txt file maps to itself, and .zip or .rar maps to the chapter name under the temp folder.
     * Any other extension leaves txtPath unchanged. Lowercasing makes "Book.TXT" count as text.
     */
    private void resolveTxtPath(String absolutePath, String chapterName) {
        // Resolve the txt path; zip and rar files map to a file in the temp folder
        if (absolutePath.toLowerCase(Locale
                .getDefault()).endsWith(".txt")) {
            this.txtPath = absolutePath;
        } else if (absolutePath.toLowerCase(
                Locale.getDefault()).endsWith(".zip")) {
            this.txtPath = StoragePaths
                    .resolvePath("/temp/" + chapterName);
        } else if (absolutePath.toLowerCase(
                Locale.getDefault()).endsWith(".rar")) {
            this.txtPath = StoragePaths
                    .resolvePath("/temp/" + chapterName);
        }
    }

    /**
     * Caps the value at 100 before storing it and passing it to the client; values below 100 pass
     * through unchanged. A failing client call is logged, not thrown.
     */
    final void updateProgress(int percentage) {
        if (percentage > 100) {
            percentage = 100;
        }
        this.progress = percentage;
        try {
            if (this.callback != null) {
                this.callback.onProgress(percentage);
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    final void reportRequest() {
        try {
            if (this.callback != null) {
                this.callback.onComplete(this.request);
            }
        } catch (Exception e1) {
            Logger.warn(e1);
        }
    }

    final void startWorker() {
        new ChapterSplitThread(this).start();
    }

    /**
     * Returns the stored count, or 0 when the query throws or reports -1. The database is closed
     * in every case.
     */
    final int countChapters() {
        chapterDb.open(this);
        int result =  -1;
        try {
            result = chapterDb.queryChapterCount(this.absolutePath,
                    this.chapterName);
        } catch (Exception e) {
            Logger.warn(e);
        } finally {
            chapterDb.close();
        }
        return result == -1 ? 0 : result;
    }

    /**
     * Success writes state 1 with the count; failure writes state 2 with a count of 0.
     */
    final void updateSplitState(boolean success, int count) {
        chapterDb.open(this);
        try {
            if(success){
                chapterDb.updateChapterState(this.absolutePath,
                        this.chapterName, 1, count);
            }else{
                chapterDb.updateChapterState(this.absolutePath,
                        this.chapterName, 2, 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            chapterDb.close();
        }
        Logger.debug("$$  .... upDateChapterSplitState ....");
    }

    final void sendProgressMessage() {
        progressHandler.sendEmptyMessage(0);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.info("$$ .... SmartSplitChapter onRebind ....");
    }

    public static boolean isSplitting() {
        return currentSplitter != null;
    }
}
