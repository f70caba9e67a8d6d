/*
 * Downloads one chapter of a book from its 1-based page index. loadPage maps the index to a group
 * of ten chapters and fetches that group through BookListLoader when it differs from the group
 * held. It then downloads the archive in that group's slot with DownloadTask into a folder under
 * /download/. A successful download is recorded in ChapterDb with the book id, folder and page.
 * The fetched group, group number, active downloader and last downloaded path are shared state,
 * and stopDownload acts on whichever downloader loadPage created last.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.app.Activity;
import android.content.Context;

import com.baidu.shucheng91.booklist.BookListLoader;
import com.baidu.shucheng91.bookread.book.BookSource;
import com.baidu.shucheng91.common.db.ChapterDb;
import com.baidu.shucheng91.download.DownloadTask;

/**
 * 处理页章节列表
 */
public class ChapterPageLoader {
    // 章节加载器
    private static volatile ChapterPageLoader instance = null;
    private String bookId;
    private String bookKey;
    private Activity activity;
    /**
     * Guards loadGroup against re-entry; loadChapters clears it once the fetch returns.
     */
    private boolean loading;
    private BookSource[] chapters;
    private int chapterCount;
    private int totalCount;
    private int page;
    /**
     * Number of the group held in chapters. It starts at 0, which no index of 1 or more maps to,
     * so the first loadPage fetches a group.
     */
    private int currentGroup;
    private String downloadDir;
    private DownloadTask downloader;
    private String downloadedPath;

    public ChapterPageLoader() {

    }

    public static ChapterPageLoader getInstance(Context context) {
        return instance != null ? instance : null;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * 加载组
     */
    public void loadGroup(int group) {
        if (!loading) {
            loading = true;
            currentGroup = group;
            loadChapters(group);
        }
    }

    /**
     * Returns true only when the chapter archive downloads, and when z is true the recorded page
     * stays unchanged. Example: nIndex 23 gives group (22/10)+1 = 3 and slot 22%10 = 2, and nIndex
     * 10 gives group 1, slot 9.
     */
    public synchronized boolean loadPage(int nIndex, boolean z) {
        boolean z2 = false;
        if (!z) {
            page = nIndex;
        }
        int i = ((nIndex - 1) / 10) + 1;
        if (i != currentGroup) {
            loadGroup(i);
        }
        if (chapters != null) {
            int i2 = (nIndex - 1) % 10;
            // A short last group leaves later slots empty, so those indexes return false without
            // downloading.
            if (i2 < chapters.length) {
                downloader = new DownloadTask(activity,
                        chapters[i2].getLocalPath(),
                        "/download/" + downloadDir,
                        chapters[i2].getUrl() + chapters[i2].getArchiveSuffix());
                if (downloader.download(true)) {
                    downloadedPath = downloader.getFilePath();
                    reportDownload();
                    z2 = true;
                }
            }
        }
        return z2;
    }

    public void stopDownload() {
        if (downloader != null) {
            downloader.cancel();
            downloader.deleteTempFiles();
        }
    }

    private void reportDownload() {
        ChapterDb chapterDb = new ChapterDb();
        chapterDb.open(activity);
        // The old row for the path is deleted before the new one is saved, so each downloaded path
        // keeps a single record. Values are read from this object.
        chapterDb.deleteRecord(getDownloadedPath(), null);
        chapterDb.saveRecord(getDownloadedPath(), null, getBookId(), getDownloadDir(), getPage());
        chapterDb.close();
    }

    private void loadChapters(int pageindex) {
        BookListLoader bookListLoader = new BookListLoader(this.activity);
        this.chapters = bookListLoader.loadBookList(this.bookKey, this.bookId, pageindex, 10, 0);
        this.chapterCount = bookListLoader.getTotal();
        this.totalCount = bookListLoader.getPageSize();
        loading = false;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public String getBookId() {
        return bookId;
    }

    public String getDownloadedPath() {
        return downloadedPath;
    }

    public int getPage() {
        return page;
    }
}
