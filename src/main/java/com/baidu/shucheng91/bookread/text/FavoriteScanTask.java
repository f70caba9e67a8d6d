/*
 * Reads reading-history records from the database on an AsyncTask, keeps those that pass a test
 * against a given book path, name and type, and hands the kept entries to subclasses in batches.
 * onPreExecute prepares the pending list and normalizes the book path on the UI thread.
 * scanFavorites then queries, filters and publishes on the background thread. onProgressUpdate and
 * onPostExecute forward to the abstract onBatchFound and onScanFinished. The pending list is
 * shared between filling and publishing, and it is set to null when the scan ends.
 */
package com.baidu.shucheng91.bookread.text;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.shucheng91.bookread.text.bookfile.BookFileRef;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.plugin.PlugInUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;

import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Locale;

public abstract class FavoriteScanTask extends AsyncTask<String, BookFileRef, Boolean> {
    /**
     * Entries are published every eight matches. For example, 19 matches give batches of 8, 8 and
     * 3, and the last batch comes from the flush after the loop.
     */
    private static final int BATCH_SIZE = 8;  // 进度回调的批量大小常量
    private FileFilter fileFilter;
    private String bookPath;
    /**
     * Compared with each entry's position value in shouldAdd, not with a type stored on the entry.
     */
    private int fileType = -1;
    private String bookName;
    /**
     * Created in onPreExecute and set to null at the end of scanFavorites, so scanFavorites
     * depends on onPreExecute having run first.
     */
    private ArrayList<BookFileRef> pending;  // 待发布的书籍引用列表

    /**
     * 构造函数：初始化扫描任务的基本参数
     */
    public FavoriteScanTask(String bookPath, String bookName, int fileType) {
        this.bookPath = bookPath;
        this.bookName = bookName;
        this.fileType = fileType;
    }

    @Override
    protected void onPreExecute() {
        // 初始化待处理列表
        pending = new ArrayList<BookFileRef>();

        // 创建文件过滤器
        fileFilter = createFileFilter();

        // 规范化书籍路径
        if (!TextUtils.isEmpty(bookPath)
                && !new NdbResource(bookPath).isLocal()) {
            // Only paths that NdbResource does not treat as local have their root prefix stripped,
            // so they compare with the stripped entry names in shouldAdd.
            bookPath = StoragePaths.stripRootPrefix(bookPath);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return scanFavorites(params);
    }

    /**
     * Returns true even when the query fails or finds nothing, because query errors are only
     * logged inside queryFavorites.
     */
    protected final Boolean scanFavorites(String... params) {
        // 用于收集所有匹配的记录
        ArrayList<HistoryEntry> favoriteList = new ArrayList<HistoryEntry>();

        // 从数据库查询所有收藏记录
        ArrayList<HistoryEntry> all = queryFavorites();

        // 遍历所有收藏，找出符合条件的记录
        if (all != null && !all.isEmpty()) {
            // Counts only accepted entries, so batch boundaries follow matches, not database rows.
            int count = 0;
            for (int inx = 0, cnt = all.size(); inx < cnt; inx++) {
                HistoryEntry entry = all.get(inx);

                // 检查是否应该包含此条目
                if (shouldAdd(entry, bookPath, fileType, bookName)) {
                    // 将条目转换为 BookFileRef 并加入待处理列表
                    pending.add(new BookFileRef(entry, null));
                    favoriteList.add(entry);
                    count++;

                    // 达到批量大小时，发布进度更新
                    if (isBatchFull(count)) {
                        // publishProgress receives an array separate from the list, so clearing
                        // pending right after does not empty what the UI thread receives.
                        publishBatch();
                        pending.clear();
                    }
                }
            }
        }

        // 如果还有剩余的待处理项，发布最后的批次
        if (pending != null && !pending.isEmpty()) {
            publishBatch();
            pending.clear();
        }

        // 清空待处理列表
        pending = null;
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // 由子类实现，处理扫描完成的事件
        onScanFinished(aBoolean);
    }

    @Override
    protected void onProgressUpdate(BookFileRef... values) {
        // 由子类实现，处理批量进度的事件
        onBatchFound(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * 判断当前的扫描数量是否达到了批量大小
     */
    private boolean isBatchFull(int current) {
        // Called right after the count increments, so it is true at 8, 16, 24 and so on.
        return current % BATCH_SIZE == 0;
    }

    /**
     * 发布当前批次的进度更新
     */
    private void publishBatch() {
        // Keeps an empty array from being published.
        if (pending == null || pending.isEmpty()) {
            return;
        }
        BookFileRef[] array = new BookFileRef[pending.size()];
        publishProgress(pending.toArray(array));
    }

    /**
     * 从数据库查询所有收藏记录
     */
    private ArrayList<HistoryEntry> queryFavorites() {
        // Opens the database, turns every row of the ordered history query into a HistoryEntry,
        // and closes the cursor and the database in the finally block.
        ReadingRecordDb db = new ReadingRecordDb();
        ArrayList<HistoryEntry> favoriteList = null;
        Cursor cursor = null;
        try {
            // 初始化数据库连接
            db.initDatabase();

            // 查询历史记录
            cursor = db.queryHistoryOrdered(true);

            // 检查查询结果是否有效
            if (cursor != null) {
                int count = cursor.getCount();
                if (count <= 0) {
                    // An empty result returns null rather than an empty list. The finally block
                    // still closes the cursor and the database, and scanFavorites treats null and
                    // empty alike.
                    return null;
                }
                favoriteList = new ArrayList<HistoryEntry>();
                cursor.moveToFirst();

                // 遍历所有记录，构建 HistoryEntry 对象
                for (int k = 0; k < count; k++) {
                    HistoryEntry entry = new HistoryEntry();
                    String name = cursor.getString(0);
                    String chapterName = cursor.getString(11);
                    int position = cursor.getInt(16);

                    // When an existing file is found, its path replaces the stored name; otherwise
                    // the stored name is kept.
                    String resolved = StoragePaths.findExistingFile(name);
                    if (resolved != null) {
                        name = resolved;
                    }

                    // 构建并填充 HistoryEntry 对象
                    entry.setName(name);
                    entry.setCount(cursor.getInt(7));
                    entry.setCreateTime(cursor.getLong(5));
                    entry.setLastReadTime(cursor.getLong(2));
                    entry.setDescription(cursor.getString(1));
                    entry.setPages(cursor.getInt(3));
                    entry.setPercent(cursor.getInt(15));
                    entry.setCoverUrl(cursor.getString(8));
                    entry.setSectionOffset(cursor.getInt(9));
                    entry.setBookName(cursor.getString(13));
                    entry.setBookPath(cursor.getString(14));
                    entry.setStatus(cursor.getInt(4));
                    entry.setChapterName(chapterName);
                    entry.setPosition(position);

                    favoriteList.add(entry);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A failure partway through is logged, and the entries read so far are returned, or
            // null if the list was not yet created.
            Logger.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // 确保数据库连接被关闭
            db.closeDatabase();
        }
        return favoriteList;
    }

    /**
     * 判断指定的收藏条目是否应该被添加到结果列表中
     */
    private boolean shouldAdd(HistoryEntry entry, String bookPath, int fileType, String bookName) {
        if (entry == null) {
            return false;
        }

        // 计数达到100的条目不添加
        if (entry.getCount() >= 100) {
            return false;
        }

        // 规范化条目中的书籍路径
        String n = StoragePaths.stripRootPrefix(entry.getName());
        // 条目的章节名
        String cn = entry.getChapterName();
        // 条目的阅读位置
        int pos = entry.getPosition();

        // When a book name is given, only the name and type test applies and the path and PDF
        // checks are skipped. For example, fileType 3 and name "A" drop an entry with position 3
        // and chapter name "a", but keep one with position 4.
        if (!TextUtils.isEmpty(bookName)) {
            // 指定了书籍名称时，类型与名称都相同的条目不添加
            return !(fileType == pos && bookName.equalsIgnoreCase(cn));
        }
        // 路径相同的条目，以及 PDF 插件状态不为 2 时的 PDF 条目不添加
        return !(!TextUtils.isEmpty(bookPath) &&
                (bookPath.equalsIgnoreCase(n) ||
                        (n.toLowerCase(Locale.getDefault()).endsWith(".pdf")
                                && PlugInUtils.checkInstalled(1,
                                "pdfparser") != 2)));
    }

    /**
     * 创建用于扫描的文件过滤器
     */
    private FileFilter createFileFilter() {
        return new BookShelfFileFilter(this);
    }

    /**
     * 扫描完成时的回调方法
     */
    protected abstract void onScanFinished(Boolean result);

    /**
     * 批量发现新记录时的回调方法
     */
    protected abstract void onBatchFound(BookFileRef... progress);

}
