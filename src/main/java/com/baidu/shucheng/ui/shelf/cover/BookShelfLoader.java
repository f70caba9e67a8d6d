/*
 * Builds and serves the bookshelf for one folder. loadFolder runs a fixed pipeline: scanFiles
 * lists and classifies entries and records them with BookshelfManager, and mergeFiles puts
 * folders, then files, into allFiles. rebuildItems turns each entry into a filled BookItem, the
 * list is sorted by the configured sort type, and saveAndNotify persists it and informs listeners.
 * Covers come through loadCover from an in-memory bitmap cache, then from cover files on disk and,
 * when forced, from a background CoverLoadTask whose result returns through LoadHandler.
 * clearCache releases the view, the task pool and the cache.
 */
package com.baidu.shucheng.ui.shelf.cover;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.shelf.BookShelfFragment;
import com.baidu.shucheng.ui.shelf.ShelfPanelController;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.bookshelf.BookCoverCache;
import com.baidu.shucheng91.bookshelf.BookFileFilter;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.DisplayState;
import com.baidu.shucheng91.bookshelf.FileDisplayRule;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.bookshelf.ShelfItemFlag;
import com.baidu.shucheng91.bookshelf.ShelfStorage;
import com.baidu.shucheng91.bookshelf.TaskThreadPool;
import com.baidu.shucheng91.bookshelf.cache.BitmapLruCache;
import com.baidu.shucheng91.browser.filebrowser.BookFileOpener;
import com.baidu.shucheng91.browser.sort.SortComparator;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.favorite.BookMarkIndex;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.TimeUtil;
import com.baidu.shucheng91.zone.ChapterUpdateManager;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookShelfLoader {

    /**
     * Set by loadFolder before scanning and used as the save key in saveAndNotify, so
     * saveAndNotify needs a prior successful loadFolder.
     */
    protected File folder;
    private FileDisplayRule filter;
    /**
     * True when the folder is one of the two app storage roots; it selects the filter-based scan
     * over the plain book-file listing.
     */
    private boolean isRootFolder = true;
    /**
     * allFiles holds folders followed by files; mergeFiles rebuilds it, and rebuildItems reads it.
     */
    private ArrayList<File> allFiles = new ArrayList<File>();
    private ArrayList<File> files = new ArrayList<File>();
    private ArrayList<File> folders = new ArrayList<File>();
    /**
     * Created with a size of 1; clearCache sets it to null, after which loadCoverAsync queues
     * nothing.
     */
    private TaskThreadPool coverTasks = null;
    /**
     * Keyed by file path, or by name plus author when there is no file; the limit argument is 2 *
     * 1024 * 1024 = 2,097,152.
     */
    private BitmapLruCache<String, Bitmap> coverCache = new BitmapLruCache<>(2 * 1024 * 1024L);

    protected List<BookItemsListener> listeners = new ArrayList<>();

    /**
     * A no-argument Handler binds to the looper of the thread that creates the loader;
     * CoverLoadTask posts message 0 here to run loadCover again.
     */
    Handler handler = new LoadHandler(this);

    /**
     * Stays null unless a subclass sets it, and fillCoverInfo skips chapter data while it is null.
     */
    public ChapterUpdateManager zone;

    protected ArrayList<BookItem> items = new ArrayList<>();

    protected ShelfPanelController shelfView;

    public BookShelfLoader() {
        initFilter();
        coverTasks = new TaskThreadPool(1);
    }

    /**
     * A null listener throws IllegalArgumentException and a registered one throws
     * IllegalStateException, so each listener appears once in the list.
     */
    public void addListener(BookItemsListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("bookInfosChangeListener不能为空");
        }
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                throw new IllegalStateException("bookInfosChangeListener "
                        + listener + " 已经注册");
            }
            listeners.add(listener);
        }
    }

    public boolean loadFolder(File folder) {
        // Null, missing and plain-file arguments return false and leave the current folder and
        // items untouched.
        if (folder != null && folder.exists() && !folder.isFile()) {
            // Queued cover loads are dropped and the pool is paused before the item list is
            // replaced.
            coverTasks.clearTasks();
            coverTasks.pause();
            this.folder = folder;
            // The order is required: scanFiles fills files and folders, mergeFiles combines them,
            // and rebuildItems reads the combined list.
            scanFiles();
            mergeFiles();
            rebuildItems();
            // 按设置的排序方式排列书架
            SortComparator<Object> comparator = BookFileOpener.selectReader(folder.getAbsolutePath(),
                    ReadSettings.getInstance().getSortType());
            Collections.sort(items, comparator);
            comparator.reset();
            // Runs after sorting, so both the saved data and the listeners get the ordered list.
            saveAndNotify();
            return true;
        }
        return false;
    }

    /**
     * Releases in order: the view, then the task pool, then every cached bitmap not already
     * recycled. Keys are copied from a snapshot before the lookups, and the cache reference is
     * cleared at the end.
     */
    public void clearCache() {
        if (shelfView != null) {
            shelfView.release();
        }

        if (coverTasks != null) {
            coverTasks.clearTasks();
            coverTasks.pause();
            coverTasks = null;
        }


        Bitmap bitmap;
        List<String> keys = new ArrayList<>();

        if (coverCache != null) {
            for (String key : coverCache.snapshot().keySet()) {
                keys.add(key);
            }
        }

        for (int i = 0; i < keys.size(); i++) {
            bitmap = coverCache.get(keys.get(i));
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        coverCache = null;
    }

    /**
     * 保存数据并通知监听器
     */
    public void saveAndNotify() {
        // Saves the items under the current folder path first, then calls each listener on the
        // calling thread.
        Md5Util.saveBookItems(this.folder.getAbsolutePath(), this.items);
        for (BookItemsListener listener : this.listeners) {
            listener.onBookItemsChanged(this.items);
        }
    }

    /**
     * Returns the live list, so callers see later reloads and any change they make reaches the
     * loader.
     */
    public ArrayList<BookItem> getBookItems() {
        return items;
    }

    /**
     * 加载并显示封面
     *
     * @param item     the book item
     * @param view     the adapter view
     * @param force    true to start a background load when no cover can be read.
     * @param callback the cover Callback
     */
    public void loadCover(BookItem item, View view, boolean force, CoverCallback callback) {
        Bitmap bitmap;
        //内存缓存策略
        StringBuffer itemDesc = new StringBuffer("");
        // Example: a book at /books/a.txt is cached under that path; an item without a file, named
        // A and written by B, uses the key "AB".
        if(item.getFile() != null){
            //根据文件的路径判断
            itemDesc.append(item.getFile().getPath());
        }else {
            //没有文件时用名称和作者作为键
            if (item.getName() != null) {
                itemDesc.append(item.getName());
            }
            if (item.getAuthor() != null) {
                itemDesc.append(item.getAuthor());
            }
        }
        String key = itemDesc.toString();

        // A cached bitmap is handed over at once, with no disk access.
        if(coverCache.get(key) != null){
            callback.onCoverLoaded(item, view, coverCache.get(key));
        }else {
            // On a cache miss nothing happens unless both a callback and a view are given.
            if (callback != null && view != null) {
                //如果是文件夹，肯定不需要读取
                if(item.getFile().isDirectory()) {
                    callback.onCoverLoaded(item, view, null);
                } else if ((!Md5Util.isCoverSourceFile(item.getFile().getAbsolutePath()))){
                    //只读取已经存在的封面文件
                    File tmp = new File(Md5Util.getCoverPath(item.getFile().getAbsolutePath()));
                    // For these files only a cover already at the Md5Util cover path is shown; no
                    // background load is started.
                    if(tmp.exists()){
                        //目标封面存在，记载目标封面
                        bitmap = loadBitmap(item);
                        if (bitmap == null || bitmap.isRecycled()) {
                            callback.onCoverLoaded(item, view, null);
                        } else {
                            // Only decoded bitmaps that are not recycled enter the cache; a
                            // failure is reported as null and is not cached, so the next call
                            // reads the disk again.
                            coverCache.put(key,bitmap);
                            callback.onCoverLoaded(item, view, bitmap);
                        }
                    }else {
                        callback.onCoverLoaded(item, view, null);
                    }
                } else {
                    //try to load the cover
                    bitmap = loadBitmap(item);
                    // The callback gets null at once. Only when force is set and BookCoverCache
                    // knows no cover file is a background load queued, and that load calls
                    // loadCover again with force false, so it cannot queue another task.
                    if (bitmap == null || bitmap.isRecycled()) {
                        callback.onCoverLoaded(item, view, null);
                        if (force
                                && !BookCoverCache.getInstance().hasCoverFile(item.getFile().getAbsolutePath())) {
                            loadCoverAsync(item, view, callback);
                        }
                    } else {
                        coverCache.put(key,bitmap);
                        callback.onCoverLoaded(item, view, bitmap);
                    }
                }
            }
        }

    }

    public Bitmap loadBitmap(BookItem item) {
        return loadBitmap(item, false);
    }

    /**
     * Reads the cover only when a file exists at the path Md5Util derives for the book; a null
     * path, a missing file or a recycled result all give null.
     */
    public Bitmap loadBitmap(BookItem item, boolean force) {
        Bitmap bitmap = null;
        String coverPath = Md5Util.getCoverPath(item.getFile().getAbsolutePath());
        if(coverPath != null && new File(coverPath).exists()){
            bitmap = BookCoverCache.getInstance().loadCachedCover(item.getFile().getAbsolutePath(), force);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Converts the suffix-based default drawable to a bitmap.
     */
    public static Bitmap getCoverBitmap(String path) {
        return BitmapUtils.toBitmap(getDefaultCover(path));
    }

    /**
     * Picks a bundled drawable by the path's suffix. endsWith is case-sensitive, so "a.TXT" falls
     * through to the generic shelf cover, as do null paths and unknown extensions.
     */
    public static Drawable getDefaultCover(String path) {
        Drawable cover;
        if (path == null) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.shelf_default_cover);
        } else if (path.endsWith(".txt")) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.cover_txt);
        } else if (path.endsWith(".epub")) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.cover_epub);
        } else if (path.endsWith(".pdf")) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.cover_pdf);
        } else if (path.endsWith(".umd")) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.cover_umd);
        } else if (path.endsWith(".chm")) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.cover_chm);
        } else if (path.endsWith(".html")) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.cover_html);
        } else if (path.endsWith(".ndb")) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.cover_ndb);
        } else if (path.endsWith(".ndz")) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.cover_ndz);
        } else if (path.endsWith(".ndl")) {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.cover_ndl);
        } else {
            cover = ApplicationInit.context.getResources().getDrawable(R.drawable.shelf_default_cover);
        }

        return cover;
    }

    public Drawable getFolderCover() {
        return ApplicationInit.context.getResources().getDrawable(R.drawable.shelf_folder_cover);
    }

    /**
     * BookShelfEditor overrides this; the base version only shows a short toast.
     */
    public void openBook(BookItem item) {
        Toaster.showShort("open Book process ");
    }

    /**
     * Compares files with File.equals and removes only the first match. The break right after
     * remove keeps the for-each iterator from advancing over the changed list.
     */
    public void removeItem(BookItem item) {
        for (BookItem bookItem : items) {
            if (bookItem.getFile().equals(item.getFile())) {
                items.remove(bookItem);
                break;
            }
        }
    }

    /**
     * 异步加载封面
     */
    private void loadCoverAsync(BookItem item, View view, CoverCallback callback) {
        // Once clearCache has dropped the pool, no task is queued.
        if(coverTasks != null){
            File coverFile = item.getFile();
            CoverLoadTask loadTask = new CoverLoadTask(this, coverFile, item, view, callback);
            coverTasks.execute(loadTask);
        }
    }

    /**
     * CoverLoadTask calls this for directories. When Md5Util finds no cached covers inside, any
     * folder cover file at the path BookCoverCache computes is deleted; otherwise BookCoverCache
     * builds the folder cover from those covers.
     */
    void scanFolder(String path) {
        if (!TextUtils.isEmpty(path)) {
            File folder = new File(path);
            ArrayList<File> files = Md5Util.listCachedCovers(folder);
            if (files == null || files.size() <= 0 || files.size() == 0) {
                updateCoverFile(folder, files);
            } else {
                BookCoverCache.getInstance().buildFolderCover(new File(path), files, false);
            }
        }
    }

    private void updateCoverFile(File folder, ArrayList<File> files) {
        // An empty path means there is no cover file to delete.
        String path = BookCoverCache.getInstance().getCoverCachePath(folder, files, true);
        if (!TextUtils.isEmpty(path)) {
            File cover = new File(path);
            if (cover.exists()) {
                cover.delete();
            }
        }
    }



    private void scanFiles() {
        // Compared case-insensitively against both the external and the internal app directory.
        isRootFolder = folder.getAbsolutePath().equalsIgnoreCase(
                StoragePaths.getExternalAppDir())
                || folder.getAbsolutePath()
                .equalsIgnoreCase(StoragePaths.getDataAppDir());
        File f = folder;
        // Both lists are cleared first, so entries from the previous folder never carry into this
        // scan.
        files.clear();
        folders.clear();

        if (isRootFolder) {
            for (int i = 0; i < 1; i++) {
                File[] list;
                if (i == 0) {
                    list = f.listFiles();
                } else {
                    File externalDir = ShelfStorage.getExternalDir();
                    if (externalDir == null) {
                        break;
                    }
                    list = externalDir.listFiles();
                }

                if (list != null && list.length > 0) {
                    DisplayState state = DisplayState.NoNeed;
                    for (int j = 0; j < list.length; j++) {
                        // NeedDisplay entries are split into files and folders.
                        // NoDisplayButInclude folders add only their direct child files that
                        // classify as NeedDisplay, one level deep. Every other state drops the
                        // entry.
                        state = filter.classify(list[j]);
                        if (state == DisplayState.NeedDisplay) {
                            if (list[j].isFile()) {
                                files.add(list[j]);
                            } else {
                                folders.add(list[j]);
                            }
                        } else if (state == DisplayState.NoDisplayButInclude && list[j].isDirectory()) {
                            // 不显示但包含：文件夹本身不显示，其中的书照常计入书架（在线书的章节文件夹不算，在线书以 .ndl 上架）
                            File[] children = list[j].listFiles();
                            // A null listing becomes an empty array, so such a folder adds
                            // nothing.
                            for (File child : children != null ? children : new File[0]) {
                                if (child.isFile() && filter.classify(child) == DisplayState.NeedDisplay) {
                                    files.add(child);
                                }
                            }
                        }
                    }
                }
            }
            // At the root, orphan files from BookMarkIndex are appended after the scanned files.
            addPresetFiles(files);
        } else {
            File[] list = FileUtils.listFilesFiltered(f,
                    new BookFileFilter(AppUtils.getAppContext()),
                    false, true);
            // Outside the root, every listed entry is kept and split by isFile.
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isFile()) {
                        files.add(list[i]);
                    } else {
                        folders.add(list[i]);
                    }
                }
            }
        }

        // Records the scan with BookshelfManager; tryAddFile on the folder path decides whether
        // all files are saved or only entries without an index state. The folder's file state is
        // cleared afterwards.
        saveBooks(this.files, this.folders,
                BookshelfManager.tryAddFile(f.getAbsolutePath(), false));
        BookshelfManager.clearFileState(f);
    }

    /**
     * Loads the bookmark index on first use before reading its orphan files; a null list is
     * ignored.
     */
    private void addPresetFiles(ArrayList<File> list) {
        if (list != null) {
            BookMarkIndex bookMarkIndex = BookMarkIndex.getInstance();
            if (!bookMarkIndex.isLoaded()) {
                bookMarkIndex.load();
            }
            ArrayList<File> orphanFiles = bookMarkIndex.getOrphanFiles();
            list.addAll(orphanFiles);
        }
    }

    /**
     * Folders go in before files, so before sorting, directories lead the shelf.
     */
    private void mergeFiles() {
        if (allFiles != null) {
            allFiles.clear();
        }
        this.allFiles.addAll(this.folders);
        this.allFiles.addAll(this.files);
    }

    /**
     * When isInShelf is false, files and then folders without an index state are collected; when
     * it is true, only files are taken and folders are left out. Each collected path becomes a NEW
     * item stamped with one shared timestamp. The items are saved in one batch, and each state is
     * then set individually.
     */
    private void saveBooks(ArrayList<File> files, ArrayList<File> filesDir,
                           boolean isInShelf) {
        if (files != null) {
            ArrayList<File> tmpList = new ArrayList<File>();
            int size = files.size();
            if (!isInShelf) {
                for (int i = 0; i < size; i++) {
                    if (!BookshelfManager.hasIndexState(files.get(i)
                            .getAbsolutePath())) {
                        tmpList.add(files.get(i));
                    }
                }

                // 增加文件夹
                size = filesDir.size();
                for (int i = 0; i < size; i++) {
                    if (!BookshelfManager.hasIndexState(filesDir.get(i)
                            .getAbsolutePath())) {
                        tmpList.add(filesDir.get(i));
                    }
                }
            } else {
                tmpList = files;
            }

            size = tmpList.size();
            long time = System.currentTimeMillis();
            ArrayList<com.baidu.shucheng91.bookshelf.BookItem> items = new ArrayList<com.baidu.shucheng91.bookshelf.BookItem>();
            String tmpPath;
            for (int i = 0; i < size; i++) {
                tmpPath = tmpList.get(i).getAbsolutePath();
                if (isInShelf || !BookshelfManager.hasIndexState(tmpPath)) {
                    items.add(BookshelfManager.createBookItem(tmpPath, time,
                            ShelfItemFlag.NEW));
                }
            }

            BookshelfManager.saveBatch(items);
            for (com.baidu.shucheng91.bookshelf.BookItem item : items) {
                BookshelfManager.setState(item.path, item.state);
            }
        }
    }

    private void rebuildItems() {
        // New BookItems are built on every load, so selection flags from an earlier load are not
        // kept.
        items.clear();
        for (File file : allFiles) {
            BookItem item = new BookItem(file);
            fillItem(item);
            items.add(item);
        }
    }

    /**
     * Name comes from resolveNdlTitle; progress is 1 when tryAddFile accepts the path with its
     * directory flag and 0 otherwise; chapter fields come last, from fillCoverInfo.
     */
    private void fillItem(BookItem item) {
        String path = item.getFile().getAbsolutePath();
        String name = BookshelfManager.resolveNdlTitle(path);
        item.setName(name);
        // Read mode 0 sets the cover text from the book name.
        if (ReadSettings.getInstance().getReadMode() == 0) {
            item.setCover(OfflineBookPacker.getBookName(item.getFile()
                    .getAbsolutePath(), item.getName()));
        }
        item.setProgress(BookshelfManager.tryAddFile(path,
                item.getFile().isDirectory()) ? 1 : 0);
        fillCoverInfo(item);
    }

    /**
     * The item name is the key into the update manager; the update time is multiplied by 1000L
     * before formatting, so a stored 60 is formatted as 60000 ms.
     */
    protected void fillCoverInfo(BookItem item) {
        if (zone != null) {
            item.setType(zone.getChapterCount(item.getName()));
            item.setThumbnail(zone.getLastChapterName(item.getName()));
            item.setSource(TimeUtil.formatDateTime(zone.getUpdateTime(item.getName()) * 1000L));
        }
    }

    public File getFolder() {
        return folder;
    }

    /**
     * Built once, from three string-array resources passed to FileDisplayRule in the order
     * bookShelfFilter, bookShelfIncludeFolder, list_file.
     */
    private void initFilter() {
        if (filter == null) {
            Resources resources = AppUtils.getAppContext().getResources();
            String[] unDisplayFiles = resources.getStringArray(R.array.bookShelfFilter);
            String[] includeFolders = resources.getStringArray(R.array.bookShelfIncludeFolder);
            String[] includeFiles = resources.getStringArray(R.array.list_file);
            filter = new FileDisplayRule(unDisplayFiles, includeFolders, includeFiles);
        }
    }

    //创建书架显示控制类
    public View createView(BookShelfFragment fb) {
        // The controller is created once and reused; later calls only ask it for its view again.
        if(shelfView == null) {
            shelfView = new ShelfPanelController(fb,null);
        }
        return shelfView.createView();

    }

    public void onDestroyView() {
        // Asks an existing shelf view to refresh; without one nothing happens.
        if(shelfView != null){
            shelfView.requestRefresh();
        }
    }
}
