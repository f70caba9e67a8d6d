/*
 * Shows a dialog-sized confirmation screen with the amount of cache space found, and provides
 * static helpers that compute that amount. startCacheClear resets the counters and collects the
 * cache roots from the cachePath string array. It then fills a temporary set of cached names from
 * the files under the writable directory, sums the size of each root through a filter from
 * getCacheFilter, and drops the set again. onCreate only formats the static cacheSize, so
 * startCacheClear has to run before the screen opens for the notice to show a real figure. Clicks
 * and copy progress go to listener objects that hold this activity.
 */
package com.baidu.shucheng91.setting;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.AppraisedDatabase;
import com.baidu.shucheng91.bookshelf.BookCoverCache;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.file.CopyCallback;
import com.baidu.shucheng91.file.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 清理缓存界面
 */
public class ClearCacheActivity extends BaseActivity {

    private Button okButton;
    private Button cancelButton;

    private View.OnClickListener clickListener = new ClearCacheClickListener(this);
    String absolutePath;
    String realPath;

    @Override
    public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
        setContentView(R.layout.layout_cache_clear);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Shrinks the window to 85% of the display width, for example a 720 px wide display gives
        // (int) (720 * 0.85f) = 612 px.
        params.width = (int) (display.getWidth() * 0.85f);
        getWindow().setAttributes(params);

        // getStringExtra gives null for either key when the starting intent lacks it, so both
        // fields may be null.
        absolutePath = getIntent().getStringExtra("absolutePath");
        realPath = getIntent().getStringExtra("real_path");

        okButton = (Button) findViewById(R.id.btn_clear_ok);
        okButton.setOnClickListener(clickListener);
        // The OK button and both cancel-style buttons all report to the same listener object.
        findViewById(R.id.btn_clear_cancle).setOnClickListener(clickListener);

        cancelButton = (Button) findViewById(R.id.btn_pg_cancel);
        cancelButton.setOnClickListener(clickListener);

        String formatStr  = getString(R.string.tv_clear_notice);
        // cacheSize is static and read as it stands, so it shows the formatted value of 0 unless
        // startCacheClear has already run.
        String msg = String.format(formatStr, FileUtils.formatSize(cacheSize));
        TextView view = (TextView) findViewById(R.id.tv_clear_notice);
        view.setText(msg);
    }

    /**
     * Running total built by startCacheClear and reset to 0 at the start of each call; it is
     * static so the total survives from the computation to the display in onCreate.
     */
    public static long cacheSize = 0;
    public static long scannedSize = 0;

    CopyCallback cacheCallback = new ClearCacheProgressListener(this);

    /**
     * Clears every record in the appraised database. The close sits in finally so the database is
     * closed even when opening or clearing throws, and the exception is logged, not rethrown.
     */
    final void clearBookCache() {
        AppraisedDatabase sr = new AppraisedDatabase(ApplicationInit.appContext);
        try {
            sr.openDatabase();
            sr.clearRecords();
        } catch (Exception e) {
            com.nd.android.pandareaderlib.util.Logger.log(e);
        } finally {
            sr.closeDatabase();
        }
    }

    /**
     * Used as a set: each key maps to itself. It is filled only for the length of a
     * startCacheClear call, and null before and after.
     */
    static HashMap<String, String> cachedFileNames = null;
    static File cacheDir = null;
    /**
     * Builds cachedFileNames from the tree under the writable directory. Each file adds two names,
     * its cache name and its alternate cache name from Md5Util. Each directory adds its cover
     * cache path. On an exception the failure is logged and the entries added so far stay in the
     * map.
     */
    static void setupStatusBarView() {
        try {
            cachedFileNames = new HashMap<String, String>(1024);
            // The returned list is used as a work queue and emptied from the front.
            LinkedList<File> queue = FileUtils.listTreeFiles(new File(com.nd.android.pandareaderlib.d.b.StoragePaths.getWritableDir()), new BookShelfFileFilter());
            while (!queue.isEmpty()) {
                File file = queue.removeFirst();
                if (file.isFile()) {
                    String name = Md5Util.getBookCacheName(file.getAbsolutePath());
                    cachedFileNames.put(name, name);
                    name = Md5Util.getBookCacheAltName(file.getAbsolutePath());
                    cachedFileNames.put(name, name);
                } else if (file.isDirectory()) {
                    String name = BookCoverCache.getInstance().getCoverCachePath(file, null, true);
                    cachedFileNames.put(name, name);
                }
            }
        } catch (Exception e) {
            com.nd.android.pandareaderlib.util.Logger.e(e);
        }
    }

    /**
     * Releases the name set once the size scan has finished with it.
     */
    static void clearCacheFileNames() {
        cachedFileNames = null;
    }

    /**
     * Recomputes cacheSize across all cache roots for the given book. A null bookId or bookType is
     * treated as the empty string. It also sets the shared FileUtils flags: deleting is set to
     * false and showHidden to true. setupStatusBarView runs before the loop and
     * clearCacheFileNames after it, so cachedFileNames is filled only while the sizes are
     * computed.
     */
    public static void startCacheClear(String bookId, String bookType) {
        cacheSize = 0;
        scannedSize = 0;
        FileUtils.deleting = false;
        FileUtils.showHidden = true;
        LinkedList<String> cacheDirs = getCachePath();
        setupStatusBarView();
        while (!cacheDirs.isEmpty()) {
            String cachePath = cacheDirs.removeFirst();
            // Skips entries that resolved to null or empty, so no File is built for them.
            if (com.nd.android.pandareaderlib.util.StringUtil.isEmpty(cachePath)) continue;
            File cacheRoot = new File(cachePath);
            bookId = ((bookId == null) ? "" : bookId);
            bookType = ((bookType == null) ? "" : bookType);
            // Each root adds the size of the files its filter accepts, for example roots of 3 MB
            // and 2 MB give cacheSize = 5 MB.
            cacheSize += FileUtils.computeSize(cacheRoot, getCacheFilter(cachePath, bookId, bookType));
        }
        clearCacheFileNames();
    }

    /**
     * Resolves each cachePath resource entry through StoragePaths, keeping array order. It returns
     * a new list on each call, so the caller may empty it.
     */
    public static LinkedList<String> getCachePath() {
        LinkedList<String> list = new LinkedList<String>();

        ApplicationInit app = ApplicationInit.appContext;
        String[] cachePaths = app.getResources().getStringArray(R.array.cachePath);
        for (int i = 0; i < cachePaths.length; i++) {
            list.add(com.nd.android.pandareaderlib.d.b.StoragePaths.resolvePath(cachePaths[i]));
        }
        return list;
    }

    /**
     * Gives the filter the full cachePath array along with the root being scanned, so it sees
     * every configured root and not only the current one.
     */
    public static FileFilter getCacheFilter(final String path, final String bookId, final String bookType) {
        String[] stringArray = ApplicationInit.appContext.getResources().getStringArray(R.array.cachePath);
        FileFilter filter = new CacheFileFilter(bookId, bookType, path, stringArray);
        return filter;
    }
}
