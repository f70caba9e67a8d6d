package com.baidu.shucheng91.bookread.ndb.chapter.online;

import android.app.Activity;
import android.os.Handler;

import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the names of the chapters next to the one being read of an online book, from the book's
 * chapter catalogue, and reports them to the handler as message 10000. Also tells where the
 * chapters of an online book are kept.
 */
public class OnlineBookHandler extends Handler {

    /** Message sent when the chapter names are loaded. */
    public static final int MSG_CHAPTER_NAMES = 10000;

    protected final Activity activity;
    private final List<String> chapterNames = new ArrayList<String>();
    private int chapterIndex;
    private String bookName;
    private String url;

    public OnlineBookHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Folder of the downloaded chapters of the online book id of type 1 (book), 2 (comic) or 3
     * (magazine).
     */
    public static String getTypeDir(int type, long id) {
        // Any type other than 2 or 3 counts as a book. Example: type 2, id 42 gives
        // "/download/comicOnline/42".
        String kind = type == 3 ? "magazineOnline" : type == 2 ? "comicOnline" : "bookOnline";
        return "/download/" + kind + "/" + id;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * The catalogue URL of the book.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The names loaded last: count chapters from the chapter index on.
     */
    public List<String> getChapterNames() {
        synchronized (chapterNames) {
            return new ArrayList<String>(chapterNames);
        }
    }

    /**
     * Loads, off the main thread, the names of count chapters from the chapter index on, from the
     * catalogue catalogId of the book bookId; then sends message 10000.
     */
    public void loadChapterNames(final long bookId, final int count, final int catalogId) {
        // One thread per call. url and chapterIndex are read when the thread runs, not when this
        // is called.
        new Thread() {
            @Override
            public void run() {
                List<String> names = new ArrayList<String>();
                try {
                    ChapterInfo[] chapters = new ChapterCatalogManager().loadChapters(url, String.valueOf(bookId),
                            String.valueOf(catalogId));
                    // Stops at the end of the catalogue. A negative index or a null catalogue
                    // gives no names.
                    for (int i = chapterIndex; chapters != null && i >= 0 && i < chapters.length && names.size() < count; i++)
                        names.add(chapters[i].getChapterName());
                } catch (Exception e) {
                    Logger.e(e);
                }
                // The list is swapped under the lock, so getChapterNames never copies it half
                // filled. After a failure it is emptied, and the message is still sent.
                synchronized (chapterNames) {
                    chapterNames.clear();
                    chapterNames.addAll(names);
                }
                // Delivered on the looper this handler was created on.
                sendEmptyMessage(MSG_CHAPTER_NAMES);
            }
        }.start();
    }
}
