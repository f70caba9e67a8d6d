/*
 * Turns an action request into an opened chapter. openAsync starts a worker thread that calls
 * dispatchOpen, which picks a route from the request's position and title. A local .txt file or a
 * reading-history row that points to one is opened at once by posting an Intent to messageHandler;
 * otherwise a ChapterLoadThread fetches the catalogue page and the chapter file. Those threads
 * write their results (chapters, chapter, paths, intent) into this object's package-private fields
 * and report through messageHandler or resultHandler, both bound to the main looper. OpenHandler
 * sets ready after each message it handles, and waitReady polls that flag before running the
 * caller's callback.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.db.NdlDatabase;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.browser.filebrowser.BookFileOpener;
import com.baidu.shucheng91.common.BookUrlParser;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.data.entity.DataEntity;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.Locale;

public class BookOpener {
    /**
     * Set by ChapterLoadThread, together with request, chapterIndex and result, only on paths that
     * report through resultHandler.
     */
    Book book;
    /**
     * The catalogue page fetched for chapterIndex with page size 20, as returned by
     * ChapterCatalogManager.loadChapters; may be null.
     */
    ChapterInfo[] chapters;
    /**
     * Absolute chapter index in the whole book, not an index into chapters; chapter is
     * chapters[chapterIndex % 20].
     */
    int chapterIndex;
    ChapterInfo chapter;
    /**
     * The request being opened; reset changes it in place, and ChapterLoadThread may reassign it
     * to the request that thread was started with.
     */
    NdActionData2 request;
    /**
     * Built by openLocalFile, openFromFavorite or ChapterLoadThread and also sent to
     * messageHandler; getIntent returns the last one built.
     */
    Intent intent;
    /**
     * Resolved path of a chapter file already on disk, set by ChapterLoadThread just before it
     * sends code 2 to resultHandler.
     */
    String localPath = null;
    /**
     * "/download/" plus the decoded book name, or the book id when the name is empty; filePath
     * must resolve inside it.
     */
    String downloadDir;
    String filePath;
    /**
     * The saved reading state the load started with: a FavoriteBook, BookRecord, HistoryEntry or
     * null.
     */
    DataEntity result;
    private Activity activity;
    boolean busy = false;
    /**
     * Cleared at the start of dispatchOpen and set by OpenHandler after any message; waitReady
     * polls it from the worker thread.
     */
    boolean ready = false;
    /**
     * Takes the UI outcome codes: 0 hides the wait indicator, 1 shows a failure toast, 2 starts
     * the Intent in msg.obj, 3 returns it as the activity result.
     */
    Handler messageHandler = new OpenHandler(this, Looper.getMainLooper());
    /**
     * Takes ChapterLoadThread's codes for licensed or stored chapters: 2 local file found, 1
     * downloads not allowed, 4 purchase state checked.
     */
    Handler resultHandler = new ChapterHandler(this, Looper.getMainLooper());
    ChapterCatalogManager chapterLoader;
    /**
     * Result of PaymentUtils.isChapterPurchased, written just before code 4 is sent to
     * resultHandler.
     */
    boolean paid;
    /**
     * When set, built Intents get key_auto_scroll false, and OpenHandler adds an auto-play extra
     * for listenonline requests; reset clears it.
     */
    boolean autoScroll;
    private static final Object sLock = new Object();
    // While set, no UI is shown and waitReady hands the result to the callback instead.
    public static boolean debugMode = true;

    /**
     * Keeps a reference to data rather than a copy, so reset and the worker threads change the
     * caller's object.
     */
    public BookOpener(Activity activity, NdActionData2 data, boolean autoscroll) {
        this.autoScroll = autoscroll;
        this.request = data;
        this.activity = activity;
    }

    /**
     * Null until one of the open paths has built an Intent.
     */
    public Intent getIntent() {
        return intent;
    }

    /**
     * Points the same request at chapter index: the index becomes the title, and position,
     * favourite, item and comment are cleared. The next dispatchOpen therefore takes the title
     * branch and loads that chapter with no saved reading state, unless the activity is a
     * MainActivity, which blanks the title and falls back to reading history.
     */
    public void reset(int index) {
        this.request.setTitle("" + index);
        this.autoScroll = false;
        this.request.setPosition(0);
        this.request.setFavorite((HistoryEntry) null);
        this.request.setItem((FavoriteBook) null);
        this.request.setComment((BookRecord) null);
    }

    final Activity getActivity() {
        return this.activity;
    }


    public boolean openCurrent() {
        return checkAndOpen(request);
    }

    /**
     * Returns true whenever AppUtils.checkAvailableSpace passes, whether or not the file was added
     * or the database call succeeded. It returns false only when that check fails, and then
     * nothing else runs.
     */
    public boolean checkAndOpen(NdActionData2 data) {
        boolean opened = false;
        if (AppUtils.checkAvailableSpace(1024L, R.string.availale_not_enough_shelf)) {
            Book book = BookUrlParser.parseBookDetailUrl(data.getUrl());
            // A file pending in BookFileOpener is added to the shelf. Only if that did not happen
            // are the book's stored updates cleared in NdlDatabase.
            if (BookFileOpener.currentFile != null) {
                opened = BookshelfManager.tryAddFile(BookFileOpener.currentFile.getAbsolutePath(), true);
            }
            if (!opened) {
                NdlDatabase db = new NdlDatabase(this.getActivity());
                try {
                    db.openDatabase();
                    db.clearUpdates(book.getId());
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    db.closeDatabase();
                }
            }
            AppUtils.setPurchaseHintFlag(true);
            opened = true;
        }
        return opened;
    }

    /**
     * Returns at once. dispatchOpen, the history query and waitReady's polling all run on this new
     * thread, never on the caller's.
     */
    public void openAsync(ActionExecutor callback) {
        new Thread(new OpenTask(this, callback)).start();
    }

    /**
     * Routes by position. 1 opens the stored FavoriteBook item. 2 loads the chapter at the
     * comment's rank, with the BookRecord as result. Any other value loads the chapter whose index
     * is in the title, or consults reading history when the title is empty or a favourite is
     * already set. Example: position 0, title "45", no favourite and an activity that is not
     * MainActivity give startLoadThread with index 45 and a null result.
     */
    final void dispatchOpen() {
        // Cleared so that waitReady waits for a message from this open rather than an earlier one.
        this.ready = false;
        NdActionData2 data = request;
        Book book = BookUrlParser.parseBookDetailUrl(data.getUrl());
        String indexString = data.getTitle();
        if (data.getPosition() == 1) {
            openLocalFile(book, data);
        } else if (data.getPosition() == 2) {
            startLoadThread(data, book, data.getComment().getRank(), data.getComment());
        } else {
            Activity activity = this.getActivity();
            // From MainActivity the title index is ignored, so reading history is always
            // consulted.
            if (activity != null && activity instanceof MainActivity) {
                indexString = "";
            }

            if (!TextUtils.isEmpty(indexString) && data.getFavorite() == null) {
                // A non-numeric title makes Integer.parseInt throw; under OpenTask that ends the
                // run before waitReady is reached.
                startLoadThread(data, book, Integer.parseInt(indexString), (DataEntity) null);
            } else {
                openFromFavorite(book, data);
            }
        }

    }

    /**
     * Acts only in debugMode. It polls ready every 100 ms, up to 10000 times (about 1000 seconds),
     * and runs the callback as soon as ready is set. If ready never becomes true, the callback is
     * not run. Outside debugMode it returns at once and never runs the callback.
     */
    final void waitReady(ActionExecutor callback) {

        if (debugMode) {
            if (!this.ready) {
                for (int j = 0; j < 10000; ++j) {
                    try {
                        // Interruptions are swallowed, so polling simply continues.
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        // ignored.
                    }

                    if (this.ready) {
                        if (callback != null) {
                            callback.execute();
                        }

                        return;
                    }
                }
            } else if (callback != null) {
                callback.execute();
            }
        }

    }

    /**
     * The item's author field is used as the file path. A missing file starts a download of the
     * chapter at the item's folderId, with the item as the result. An existing .txt file gets a
     * TextViewerActivity Intent posted. An existing file of any other type posts nothing.
     */
    private void openLocalFile(Book book, NdActionData2 data) {
        String localFilePath = StoragePaths.resolvePath(data.getItem().getAuthor());
        if (!new File(localFilePath).exists()) {
            this.startLoadThread(data, book, data.getItem().getFolderId(), data.getItem());
        } else {
            // Lower-cased only for the extension and info-file checks; the bundle takes the path
            // unchanged from the item.
            localFilePath = localFilePath.toLowerCase(Locale.getDefault());
            if (localFilePath.endsWith(".txt")) {
                this.intent = new Intent(this.getActivity(), TextViewerActivity.class);
                Bundle opBundle = new Bundle();
                opBundle.putString("absolutePath", data.getItem().getAuthor());
                opBundle.putLong("location", data.getItem().getUpdateTime());
                opBundle.putInt("sectOffset", data.getItem().getSortIndex());
                opBundle.putString("key_primeval_url", data.getItem().getName());
                opBundle.putInt("actualOffset", data.getItem().getChapterCount());
                this.intent.putExtra("bookID", data.getItem().getPath());
                this.intent.putExtra("type", data.getItem().getVersion());
                this.intent.putExtra("chapterIndex", data.getItem().getFolderId());
                // An "info" file beside the book marks it as online; e.g. /a/b/book.txt checks
                // /a/b/info.
                String infoPath = localFilePath.substring(0, localFilePath.lastIndexOf("/") + 1) + "info";
                if (new File(infoPath).exists()) {
                    opBundle.putString("from", "online");
                }

                this.intent.putExtra("ro", true);
                if (this.autoScroll) {
                    opBundle.putBoolean("key_auto_scroll", false);
                }

                this.intent.putExtras(opBundle);
                // Code 3 (return the Intent as the activity result) when started from
                // ROChapterActivity, otherwise code 2 (start the viewer).
                android.os.Message msg = messageHandler.obtainMessage(this.getActivity() instanceof ROChapterActivity ? 3 : 2, this.intent);
                messageHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Reads the first reading-history row of type 0 for the book's id and site id. With a row, it
     * fills a HistoryEntry from fixed column positions and stores it as the request's favourite
     * with position 0. It then downloads the chapter at the entry's section offset if the file is
     * gone, or posts a viewer Intent if a .txt file is present. Without a row, it loads chapter 0
     * with no saved state.
     */
    private void openFromFavorite(Book book, NdActionData2 data) {
        ReadingRecordDb db = null;
        Cursor cursor = null;

        try {
            db = new ReadingRecordDb();
            db.initDatabase();
            cursor = db.queryHistoryByType(book.getId(), book.getSiteId(), 0);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String localFilePath;
                HistoryEntry historyEntry = new HistoryEntry();
                localFilePath = StoragePaths.resolvePath(cursor.getString(0));
                historyEntry.setName(localFilePath);
                historyEntry.setCount(cursor.getInt(7));
                historyEntry.setCreateTime(cursor.getLong(5));
                historyEntry.setLastReadTime(cursor.getLong(2));
                historyEntry.setDescription(cursor.getString(1));
                historyEntry.setPages(cursor.getInt(3));
                historyEntry.setPercent(cursor.getInt(15));
                historyEntry.setCoverUrl(cursor.getString(8));
                historyEntry.setSectionOffset(cursor.getInt(9));
                historyEntry.setBookName(cursor.getString(13));
                historyEntry.setBookPath(data.toString());
                historyEntry.setStatus(cursor.getInt(4));
                data.setFavorite(historyEntry);
                // Position 0 makes ChapterLoadThread treat the result as a HistoryEntry and send
                // code 2.
                data.setPosition(0);
                if (!new File(localFilePath).exists()) {
                    startLoadThread(data, book, historyEntry.getSectionOffset(), historyEntry);
                } else {
                    String lowerPath = localFilePath.toLowerCase(Locale.getDefault());
                    // An existing file that is not .txt ends the open here with no message, so
                    // ready stays false.
                    if (!lowerPath.endsWith(".txt")) {
                        return;
                    }

                    this.intent = new Intent(this.getActivity(), TextViewerActivity.class);
                    Bundle opBundle = new Bundle();
                    opBundle.putString("absolutePath", localFilePath);
                    opBundle.putLong("location", cursor.getLong(2));
                    opBundle.putInt("sectOffset", cursor.getInt(3));
                    opBundle.putString("key_primeval_url",
                            data.toString());
                    opBundle.putInt("actualOffset", cursor.getInt(15));
                    this.intent.putExtra("bookID", book.getId());
                    this.intent.putExtra("chapterIndex", data.getFavorite().getSectionOffset());
                    String infoPath = localFilePath.substring(0, lowerPath.lastIndexOf("/") + 1) + "info";
                    if (new File(infoPath).exists()
                            || "readonline".equals(data.getType())
                            || "listenonline".equals(data.getType())) {
                        opBundle.putString("from", "online");
                    }

                    if (this.autoScroll) {
                        opBundle.putBoolean("key_auto_scroll", false);
                    }

                    this.intent.putExtras(opBundle);
                    android.os.Message msg = messageHandler.obtainMessage(2, this.intent);
                    messageHandler.sendMessage(msg);
                    return;
                }
            } else {
                startLoadThread(data, book, 0, (DataEntity) null);
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            // Runs only after the message has been sent or the thread started, so the cursor is
            // still open while the bundle is filled from it.
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.closeDatabase();
            }

        }
    }

    /**
     * Synchronized on this opener. The blocking wait indicator is shown only for a BaseActivity
     * outside debugMode; OpenHandler hides it on code 0.
     */
    private synchronized void startLoadThread(NdActionData2 data, Book book, int index,
                                              DataEntity result) {
        Activity activity = this.getActivity();
        if (activity != null && activity instanceof BaseActivity && !debugMode) {
            ((BaseActivity) activity).showWaitingBlocking(false, 1, true);
        }
        new ChapterLoadThread(this, book, index, data, result).start();
    }

    /**
     * Always true, so codes 2 and 3 are gated only by the payload check and debugMode.
     */
    final boolean canDeliver() {
        return true;
    }

    public ChapterCatalogManager getChapterLoader() {
        return this.chapterLoader;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }

    public ChapterInfo[] getChapters() {
        return this.chapters;
    }

    public ChapterInfo getChapter() {
        return this.chapter;
    }
}
