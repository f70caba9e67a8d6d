/*
 * Keeps the bookshelf's index of files: database rows of BookItem plus in-memory caches of each
 * path's flag, modified time and title, which most lookups read first and fill from the database
 * on a miss. A scan of the storage dirs collects folders and files through the display filter,
 * marks them in the caches, and writes them all in one transaction, queueing book-id parsing for
 * ndl files on a serial executor. Single inserts, renames, removals and state clears update both
 * the database and the caches, and changes are passed to a listener through notifyChanged when one
 * is set. reloadAll rebuilds the flag and time caches from the database and runs at the start of
 * each scan.
 */
package com.baidu.shucheng91.bookshelf;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.db.BookInfo;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.storage.setup.SerialTaskExecutor;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookshelfManager {
    /**
     * Built lazily on the first getFileFilter call; volatile so the double-checked lock hands the
     * finished filter to other threads.
     */
    private static volatile FileFilter fileFilter;

    /**
     * Cache of path to last recorded time; queryTime falls back to the database on a miss and
     * stores what it finds.
     */
    private static Hashtable<String, Long> modifiedTimes = new Hashtable<String, Long>();
    /**
     * Cache of path to shelf flag; hasIndexState, tryAddFile and the clear methods read it before
     * touching the database.
     */
    private static Hashtable<String, ShelfItemFlag> indexStates = new Hashtable<String, ShelfItemFlag>();

    /**
     * Shared database helper; several methods also synchronize on it so their multi-step writes
     * from different threads do not interleave.
     */
    static BookShelfDbHelper database = new BookShelfDbHelper();

    public static FileFilter directoryFilter = new DirectoryFilter();
    public static FileFilter extensionFilter = new ExtensionFilter();

    public static FileFilter getFileFilter() {
        if (fileFilter == null) {
            synchronized (BookshelfManager.class) {
                if (fileFilter == null) {
                    // Reads resources from ApplicationInit.appContext, so that must be set before
                    // the first call.
                    Resources resources = ApplicationInit.appContext.getResources();
                    //屏蔽文件或文件夹
                    String[] ignoredName = resources.getStringArray(R.array.bookShelfFilter);
                    //不显示但包含的文件夹
                    String[] includeDirs = resources.getStringArray(R.array.bookShelfIncludeFolder);
                    //文件显示扩展名
                    String[] displayExtensions = resources.getStringArray(R.array.list_file);
                    FileDisplayRule fileDisplayRule = new FileDisplayRule(ignoredName, includeDirs, displayExtensions);
                    fileFilter = new DisplayFileFilter(fileDisplayRule);
                }
            }
        }
        return fileFilter;
    }

    /**
     * Path to book id cache, filled from database rows, parsed book info and updateTitle; a
     * ConcurrentHashMap so background tasks can write it while other threads read or iterate it.
     */
    static Map<String, String> titles = new ConcurrentHashMap<String, String>();

    /**
     * Receives the paths passed to notifyChanged while it is non-null.
     */
    private static BookShelfCoversDbHelper shelfListener;

    /**
     * -1 marks "not read yet"; getItemInit then loads the stored value once, defaulting to 0.
     */
    private static int itemInit = -1;

    public static int getItemInit() {
        if (itemInit == -1) {
            itemInit = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING",
                    Context.MODE_PRIVATE).getInt("bookshelf_item_init", 0);
        }
        return itemInit;
    }

    /**
     * Updates the cached value and persists it with commit, which writes synchronously, so the
     * stored value is in place when this returns.
     */
    public static void setItemInit(int itemInit) {
        BookshelfManager.itemInit = itemInit;
        ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING",
                Context.MODE_PRIVATE).edit().putInt("bookshelf_item_init", itemInit).commit();
    }

    /**
     * Synchronized on the class so two reloads cannot clear and refill the caches at once; titles
     * is only added to here, so titles cached earlier survive a reload.
     */
    public synchronized static void reloadAll() {
        if (indexStates == null) {
            indexStates = new Hashtable<String, ShelfItemFlag>();
        } else {
            indexStates.clear();
        }

        if (modifiedTimes == null) {
            modifiedTimes = new Hashtable<String, Long>();
        } else {
            modifiedTimes.clear();
        }

        ArrayList<BookItem> items = database.getAllItems();

        if (items != null && !items.isEmpty()) {
            for (BookItem item : items) {
                // Going through setState also mirrors ndl flags into pendingStates.
                setState(item.path, item.state);
                modifiedTimes.put(item.path, item.modifiedTime);
                if (item != null && !TextUtils.isEmpty(item.title)) {
                    titles.put(item.path, item.title);
                }
            }
        }
    }

    /**
     * 判断是不是ndl文件
     *
     * @param path
     */
    public static final boolean isNdlFile(String path) {
        // A path with a cached title counts as ndl, as does a ".ndl" ending in exact or
        // lower-cased form; e.g. "A.NDL" matches through the lower-case check.
        return titles.containsKey(path) || path.endsWith(".ndl") || path.toLowerCase().endsWith(".ndl");
    }

    /**
     * Tries three sources in turn: the cache, the database row, then parsing the file; e.g. a path
     * with no stored title but parsable book info gets its book id cached and returned. Returns
     * null when none of them gives a title, and "" only when titles is null.
     */
    public static String resolveTitle(String path) {
        String title = "";
        if (titles != null) {
            if (!titles.containsKey(path)) {
                BookItem item = database.getItem(path);
                if (item != null && item.title != null) {
                    titles.put(path, item.title);
                }
            }
            if (TextUtils.isEmpty(titles.get(path))) {
                BookInfo info = OfflineBookPacker.parseBookInfo(path);
                if (info != null) {
                    titles.put(path, info.getBookId());
                }
            }
            title = titles.get(path);
        }
        return title;
    }

    /**
     * Differs from resolveTitle in three ways: the database is asked only for paths ending in
     * "ndl", any cached value (even an empty one) is returned at once, and parsing runs only when
     * OfflineBookPacker.isNdlFile accepts the path.
     */
    public static String resolveNdlTitle(String path) {
        String title = "";
        if (titles != null) {
            if (!titles.containsKey(path)) {
                if (path.toLowerCase(Locale.getDefault()).endsWith("ndl")) {
                    BookItem item = database.getItem(path);
                    if (item != null && item.title != null) {
                        titles.put(path, item.title);
                    }
                }
            }
            if (titles.get(path) != null) {
                title = titles.get(path);
                return title;
            }
            if (TextUtils.isEmpty(titles.get(path)) && OfflineBookPacker.isNdlFile(path)) {
                BookInfo info = OfflineBookPacker.parseBookInfo(path);
                if (info != null) {
                    titles.put(path, info.getBookId());
                }
            }
            title = titles.get(path);
        }
        return title;
    }

    /**
     * Linear scan of the title cache that returns the first path mapped to the title in the map's
     * iteration order, or "" when none matches or the title is empty.
     */
    public static String findPathByTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            for (Map.Entry<String, String> entry : titles.entrySet()) {
                if (entry.getValue().equals(title)) {
                    return entry.getKey();
                }
            }
        }
        return "";
    }

    /**
     * Saves an item stamped with the current time and flagged NEW (NONE for paths in the external
     * dir, through createBookItem), then updates both caches; the two log lines time the database
     * save.
     */
    public static void insertBook(final String path) {
        long time = new Date().getTime();
        Logger.e("insert begin " + System.currentTimeMillis());
        BookItem item = createBookItem(path, time, ShelfItemFlag.NEW);

        database.saveItem(item);
        Logger.e("insert end  " + System.currentTimeMillis());
        setState(path, item.state);

        modifiedTimes.put(path, time);
    }

    /**
     * Recursively inserts every displayable file under dirFile; a path already in modifiedTimes is
     * skipped together with its whole subtree, and so is a NoDisplayButInclude folder, because
     * only NeedDisplay passes.
     */
    public static void scanFile(File dirFile, FileDisplayRule fileDisplayRule) {
        if (!dirFile.exists()
                || DisplayState.NeedDisplay != fileDisplayRule.classify(dirFile)
                || modifiedTimes.get(dirFile.getAbsolutePath()) != null) {
            return;
        }
        if (dirFile.isFile()) {
            insertBook(dirFile.getAbsolutePath());
        } else {
            // listFiles returns null for an unreadable directory, which is skipped.
            File[] fileArray = dirFile.listFiles();
            for (int i = 0; fileArray != null && i < fileArray.length; i++) {
                File file = fileArray[i];
                scanFile(file, fileDisplayRule);
            }
        }
    }

    /**
     * Checks the cache first, then the database; a database hit is copied into indexStates so the
     * next call answers from memory.
     */
    public static boolean hasIndexState(String path) {
        boolean b = indexStates.containsKey(path);
        if (!b) {
            BookItem item = database.getItem(path);
            if (item != null) {
                indexStates.put(path, item.state);
                b = true;
            }
        }
        return b;
    }

    /**
     * Default mode means the stored item-init value is neither 1 nor 2; scanDirectories sets it to
     * 1.
     */
    public static final boolean isDefaultItemMode() {
        return getItemInit() != 1 && getItemInit() != 2;
    }

    /**
     * 添加新建文件到数据库
     *
     * @param path
     * @param checkExists
     */
    public static boolean tryAddFile(String path, boolean checkExists) {
        // Returns true when an unindexed file was queued for insert, or when an indexed path is
        // flagged NEW; returns false for an empty or missing path, or for an unindexed path when
        // checkExists is false. The caches are set at once while the database write runs on a new
        // thread, so a quick second call already sees the path as indexed and NEW.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (!indexStates.containsKey(path)) {
                    if (checkExists) {
                        long time = new Date().getTime();
                        new Thread(new FileInsertTask(path, time, file)).start();
                        setState(path, ShelfItemFlag.NEW);
                        modifiedTimes.put(path, time);
                    } else {
                        return false;
                    }
                } else {
                    return indexStates.get(path) == ShelfItemFlag.NEW;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public static long getFileTime(HashMap<String, Long> map, File f) {
        String path = f.getAbsolutePath();
        long time = queryTime(path);
        // A time of 0 means no record, so the file is inserted and looked up again, which then
        // yields the insert time.
        if (time == 0) {
            BookshelfManager.insertBook(f.getAbsolutePath());
            time = queryTime(path);
        }
        return time;
    }


    /**
     * Returns the cached time, else the database time (which is then cached), else 0 for an empty
     * or unknown path.
     */
    public static long queryTime(String path) {
        if (!TextUtils.isEmpty(path)) {
            Long time = modifiedTimes.get(path);
            if (time != null) {
                return time;
            }

            BookItem item = database.getItem(path);
            if (item != null) {
                time = item.modifiedTime;
                modifiedTimes.put(path, time);

                return time;
            }
        }
        return 0L;
    }


    /**
     * PathNotifyTask calls this on its own thread; other callers run it on theirs.
     */
    static void notifyChanged(String path) {
        if (shelfListener != null) {
            shelfListener.updateFileRecord(path);
        }
    }

    /**
     * Sets the cached flag to NONE and caches the title; only forceRM also writes NONE to the
     * database, and notifyImmediate moves the notification to a new thread instead of the
     * caller's.
     */
    public static void updateTitle(File file, String title, boolean forceRM, boolean notifyImmediate) {
        synchronized (database) {
            if (file != null) {
                String absolutePath = file.getAbsolutePath();
                if (forceRM) {
                    database.setFlag(absolutePath, ShelfItemFlag.NONE);// 强制为none
                }

                setState(absolutePath, ShelfItemFlag.NONE);
                titles.put(absolutePath, title);

                if (notifyImmediate) {
                    new Thread(new PathNotifyTask(absolutePath)).start();
                } else {
                    notifyChanged(absolutePath);
                }
            }
        }
    }

    /**
     * Upserts all items in one transaction under the database lock; if any upsert throws,
     * setTransactionSuccessful is skipped, so endTransaction rolls back the whole batch and the
     * error is only logged.
     */
    public static void saveBatch(ArrayList<BookItem> itemArrayList) {
        synchronized (database) {
            if (itemArrayList != null && !itemArrayList.isEmpty()) {
                SQLiteDatabase sqLiteDatabase = null;

                try {
                    sqLiteDatabase = database.getWritableDatabase();
                    sqLiteDatabase.beginTransaction();

                    for (BookItem bookItem : itemArrayList) {
                        database.upsertItem(sqLiteDatabase, bookItem);
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    if (sqLiteDatabase != null) {
                        sqLiteDatabase.endTransaction();
                        database.closeDatabase(sqLiteDatabase);
                    }
                }
            }
        }
    }

    public static void clearFileState(File file) {
        if (file != null) {
            String absolutePath = file.getAbsolutePath();
            // A path that is not cached yet has a null flag, which is not NONE, so it still gets
            // the database write, the cache update and the notification.
            if (indexStates.get(absolutePath) != ShelfItemFlag.NONE) {
                database.setFlag(file.getAbsolutePath(), ShelfItemFlag.NONE);
                setState(absolutePath, ShelfItemFlag.NONE);
                notifyChanged(absolutePath);
            }
        }
    }

    public static void clearPathState(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Same rule as clearFileState, keyed by a path string instead of a File.
            if (indexStates.get(path) != ShelfItemFlag.NONE) {
                database.setFlag(path, ShelfItemFlag.NONE);
                setState(path, ShelfItemFlag.NONE);
                notifyChanged(path);
            }
        }
    }

    /**
     * 更新bookid，状态置为NONE
     *
     * @param path
     * @param title
     */
    public static void markTitle(String path, String title) {
        setTitleAndState(path, title, ShelfItemFlag.NONE);
    }

    /**
     * Flags for ndl paths outside the external dir, filled by setState and setTitleAndState and
     * cleared per path by removeBook.
     */
    private static Hashtable<String, ShelfItemFlag> pendingStates = new Hashtable<String, ShelfItemFlag>();

    /**
     * Ignores empty paths and null flags; each accepted flag goes into indexStates, and also into
     * pendingStates for ndl files outside the external dir.
     */
    public static void setState(String path, ShelfItemFlag shelfItemFlag) {
        if (!TextUtils.isEmpty(path) && shelfItemFlag != null) {
            indexStates.put(path, shelfItemFlag);
            if (OfflineBookPacker.isNdlFile(path)) {
                if (!ShelfStorage.isInExternalDir(path)) {
                    pendingStates.put(path, shelfItemFlag);
                }
            }
        }
    }

    /**
     * Writes the flag for the book id, then re-reads every row with that id so the caches match
     * the database; e.g. two paths holding the same book are both refreshed. Does nothing for an
     * empty bookId, and only the given path is notified.
     */
    public static void setTitleAndState(String path, String bookId, ShelfItemFlag shelfItemFlag) {
        if (!TextUtils.isEmpty(bookId)) {
            database.upsertFlagByBookId(path, bookId, shelfItemFlag);
            ArrayList<BookItem> items = database.getItemsByBookId(bookId);
            if (items != null && !items.isEmpty()) {
                for (BookItem item : items) {
                    if (item != null) {
                        modifiedTimes.put(item.path, item.modifiedTime);
                        indexStates.put(item.path, item.state);
                        // pendingStates takes only rows whose title equals the id ignoring case
                        // and whose path is an ndl file.
                        if (item.title.equalsIgnoreCase(bookId) && OfflineBookPacker.isNdlFile(item.path)) {
                            pendingStates.put(item.path, item.state);
                        }
                    }
                }
            }
            notifyChanged(path);
        }
    }

    /**
     * 删除书籍
     *
     * @param path
     */
    public static void removeBook(String path) {
        // Drops the path from the flag, pending and time caches and deletes its row; its titles
        // entry is kept.
        if (!TextUtils.isEmpty(path)) {
            indexStates.remove(path);
            pendingStates.remove(path);
            modifiedTimes.remove(path);
            database.removeItem(path);
        }
    }

    /**
     * 文件重命名时修改文件路径
     *
     * @param from 源文件路径
     * @param to   新文件路径
     */
    public static void renamePath(String from, String to) {
        // For a folder path ending in "/", first moves the folder's own row, stored without the
        // slash, then rewrites every row whose path starts with from in one transaction and moves
        // each cache entry to the new path; e.g. "/s/old/" to "/s/new/" turns "/s/old/a.txt" into
        // "/s/new/a.txt".
        synchronized (database) {
            //重命名文件夹时更新文件夹自身的记录
            if (!TextUtils.isEmpty(from) && from.endsWith("/")) {
                String folderFrom = from.substring(0, from.length() - 1);
                // The trailing slash is stripped from to only when present, so a to without one is
                // used as it is.
                String folderTo = (!TextUtils.isEmpty(to) && to.endsWith("/")) ? to.substring(0, to.length() - 1) : to;
                BookItem item = database.getItem(folderFrom);
                if (item != null && !TextUtils.isEmpty(item.path)) {
                    item.path = item.path.replace(folderFrom, folderTo);
                    database.updateItem(folderFrom, item);
                    if (indexStates != null) {
                        indexStates.remove(folderFrom);
                        setState(item.path, item.state);
                        modifiedTimes.put(item.path, item.modifiedTime);
                    }
                }
            }


            // Keys are the old paths, used both to find the row to update and to drop the old
            // cache entry.
            HashMap<String, BookItem> itemHashMap = database.getItemsByPathPrefix(from);
            if (itemHashMap != null && !itemHashMap.isEmpty()) {
                SQLiteDatabase ctx = null;
                try {
                    ctx = database.getWritableDatabase();
                    ctx.beginTransaction();

                    for (Map.Entry<String, BookItem> itemEntry : itemHashMap.entrySet()) {
                        if (itemEntry != null) {
                            String path = itemEntry.getKey();
                            BookItem item = itemEntry.getValue();
                            if (item != null && !TextUtils.isEmpty(item.path)) {
                                item.path = item.path.replace(from, to);
                                database.updateItemIn(ctx, path, item);
                                if (indexStates != null) {
                                    indexStates.remove(path);
                                    setState(item.path, item.state);
                                    modifiedTimes.put(item.path, item.modifiedTime);
                                }
                            }
                        }
                    }
                    ctx.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    if (ctx != null) {
                        ctx.endTransaction();
                    }
                    database.closeDatabase(ctx);
                }
            }
        }

    }

    /**
     * 扫描存储目录中的文件
     *
     * @param action 0为不扫描；1时同时收录文件
     */
    public static void scanDirectories(int action) {
        // Any nonzero action reloads the caches first; only action 1 collects files, and other
        // values collect folders only (see collectFiles).
        if (action == 0) {
            return;
        } else {
            reloadAll();
        }
        String dir = StoragePaths.getWritableDir();
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        String scanDir;
        boolean external = false;
        // When the writable dir is the external app dir, that dir is scanned and then the data app
        // dir as well; otherwise only the data app dir is scanned.
        if (dir.equals(StoragePaths.getExternalAppDir())) {
            scanDir = StoragePaths.getExternalAppDir();
            external = true;
        } else {
            scanDir = StoragePaths.getDataAppDir();
        }
        File fonts = new File(scanDir);
        if (fonts != null && fonts.exists()) {
            scanFiles(fonts.listFiles(getFileFilter()), action);
            // Set to 1 after the first dir is scanned, which makes isDefaultItemMode return false
            // from then on.
            setItemInit(1);
        }

        if (external) {
            File startupDir = new File(StoragePaths.getDataAppDir());
            if (startupDir.exists()) {
                scanFiles(
                        startupDir.listFiles(getFileFilter()),
                        action);
            }
        }
    }

    /**
     * Replaces taskQueue with a new executor, collects all paths under one shared timestamp,
     * writes them in one transaction, and then calls start2 on the queue that received the book-id
     * tasks.
     */
    public static void scanFiles(File[] files, int action) {
        if (files != null && files.length > 0) {
            taskQueue = new SerialTaskExecutor(500L);
            long time = new Date().getTime();
            HashSet<String> paths = new HashSet<String>();
            for (File file : files) {
                collectFiles(file, paths, action, time);
            }
            saveScannedFiles(paths, time, taskQueue);
            taskQueue.start2();
        }
    }

    /**
     * Executor for the current scan; each scanFiles call replaces it.
     */
    private static SerialTaskExecutor taskQueue;

    /**
     * Inserts each path as a NONE row with the scan time inside one transaction, queueing a
     * BookInfoUpdateTask for ndl paths to fill their titles; an exception is logged and the batch
     * rolls back.
     */
    private static synchronized void saveScannedFiles(HashSet<String> paths, long time,
                                                      SerialTaskExecutor serialTaskExecutor) {
        if (paths != null && !paths.isEmpty()) {
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = database.getWritableDatabase();
                sqLiteDatabase.beginTransaction();

                for (String path : paths) {
                    BookItem item = new BookItem(path);
                    item.modifiedTime = time;
                    item.state = ShelfItemFlag.NONE;
                    if (OfflineBookPacker.isNdlFile(item.path)) {
                        SerialTaskExecutor.execute(serialTaskExecutor, new BookInfoUpdateTask(item));
                    }
                    database.insertItem(sqLiteDatabase, item);
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                if (sqLiteDatabase != null) sqLiteDatabase.endTransaction();
                database.closeDatabase(sqLiteDatabase);
            }
        }
    }

    /**
     * Directories are always collected and descended into, while files are collected only when
     * action is 1; each collected path is cached as NONE with the scan time before the database
     * write. The display filter prunes children, so e.g. a NoDisplayButInclude folder is skipped
     * with all its contents, and the HashSet drops repeated paths.
     */
    private static void collectFiles(File file, HashSet<String> paths, int action, long time) {
        if (file != null && file.exists() && (file.isDirectory() || (file.isFile() && action == 1))) {
            String absolutePath = file.getAbsolutePath();
            paths.add(absolutePath);
            setState(absolutePath, ShelfItemFlag.NONE);
            modifiedTimes.put(absolutePath, time);
            if (file.isDirectory()) {
                File[] subFiles = file.listFiles(getFileFilter());
                if (subFiles != null) {
                    for (File subFile : subFiles) {
                        collectFiles(subFile, paths, action, time);
                    }
                }
            }
        }

    }


    /**
     * A path in the external dir always gets NONE, whatever state is passed; ndl files also get
     * their title parsed and cached.
     */
    public static BookItem createBookItem(String path, long time, ShelfItemFlag state) {
        state = ShelfStorage.isInExternalDir(path) ? ShelfItemFlag.NONE : state;
        BookItem item = new BookItem(path);
        item.modifiedTime = time;
        item.state = state;
        fillTitle(item);
        return item;
    }

    /**
     * Returns true only when an ndl file's info was parsed and its book id set as the title.
     */
    private static boolean fillTitle(BookItem item) {
        if (item != null && OfflineBookPacker.isNdlFile(item.path)) {
            BookInfo info = OfflineBookPacker.parseBookInfo(item.path);
            if (info != null) {
                item.title = info.getBookId();
                titles.put(item.path, item.title);
                return true;
            }
        }
        return false;
    }

    /**
     * 默认书籍添加进入书架后不显示“NEW”
     *
     * @param item
     */
    public static void clearStateIfDefault(BookItem item) {
        // Changes only the passed item, not the database or the caches.
        if (item != null && !TextUtils.isEmpty(item.path)) {
            if (isDefaultBook(new File(item.path))) {
                item.state = ShelfItemFlag.NONE;
            }
        }
    }

    /**
     * A default book sits directly in the writable dir (compared case-insensitively) and has a
     * lower-cased name equal to an entry of default_books_name; entries are compared as they are,
     * so only lower-case entries can match.
     */
    public static boolean isDefaultBook(File f) {
        boolean isDefaultBook = false;
        if (f != null && f.getParentFile().getAbsolutePath().toLowerCase(Locale.getDefault()).
                equals(StoragePaths.getWritableDir().toLowerCase(Locale.getDefault()))) {
            String[] defaultBooksName = ApplicationInit.appContext.getResources().getStringArray(R.array.default_books_name);
            for (int i = 0; i < defaultBooksName.length; i++) {
                if (f.getName().toLowerCase(Locale.getDefault()).equals(defaultBooksName[i])) {
                    isDefaultBook = true;
                    return isDefaultBook;
                }
            }
        }
        return isDefaultBook;
    }

    /**
     * Built lazily from default_books_name as a map from name to position in the array.
     */
    public static HashMap<String, Integer> defaultBookIndex = null;

    /**
     * Matches the exact file name, unlike isDefaultBook, which lower-cases it; e.g. the third
     * listed name gives 2 and an unlisted name gives -1, and a name listed twice keeps its later
     * index.
     */
    public static int getDefaultBookIndex(File f) {
        if (defaultBookIndex == null) {
            defaultBookIndex = new HashMap<String, Integer>();
            String[] defaultBooksName = ApplicationInit.appContext.getResources().getStringArray(R.array.default_books_name);
            for (int i = 0; i < defaultBooksName.length; i++) {
                defaultBookIndex.put(defaultBooksName[i], i);
            }
        }
        return defaultBookIndex.containsKey(f.getName()) ? defaultBookIndex.get(f.getName()) : -1;
    }
}
