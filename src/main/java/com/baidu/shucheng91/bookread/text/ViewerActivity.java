/*
 * Base activity for reading one book file. It takes the launching intent, or a replacement set
 * later, and works out which file to show. Container formats such as chm, epub, ndb, umd and
 * archived books are mapped to an extracted or temporary text path. It then finds the neighbouring
 * chapter or file and opens it in a fresh TextViewerActivity. onCreate restores retained state,
 * reads the extras and posts handler messages 4 and 2; loadFile must run before the neighbour
 * fields, fileExt and chapter indexes are meaningful. Progress and bookmarks are written to record
 * databases, opened and closed around each use under one static lock shared by all instances.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ReaderActivity;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.chm.cache.CHMAdapterCache;
import com.baidu.shucheng91.bookread.chm.cache.adapter.IndexAdapter;
import com.baidu.shucheng91.bookread.db.BookRecord;
import com.baidu.shucheng91.bookread.db.OfflineBookPacker;
import com.baidu.shucheng91.bookread.epub.EpubChapter;
import com.baidu.shucheng91.bookread.epub.EpubChapterLoader;
import com.baidu.shucheng91.bookread.loader.ExportManager;
import com.baidu.shucheng91.bookread.text.textpanel.loader.CacheManager;
import com.baidu.shucheng91.bookread.text.textpanel.loader.PagingProvider;
import com.baidu.shucheng91.bookread.umd.UMDContents;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.browser.sort.PinyinComparator;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.db.ChapterDb;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.favorite.ReadRecordDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.purchase.PurchaseResult;
import com.baidu.shucheng91.purchase.ShareCallback;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.setting.Setting;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.baidu.shucheng91.zone.push.PushManager2;
import com.nd.android.pandareaderlib.parser.chm.CHMFile;
import com.nd.android.pandareaderlib.parser.chm.CHMIndex;
import com.nd.android.pandareaderlib.parser.ndb.NdbResource;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Subclasses supply message handling and the read history, and may override the empty hooks
 * onFileLoaded, onPreLaunch, onPostLoad and initFragmentManager.
 */
public abstract class ViewerActivity extends ReaderActivity implements ShareCallback {
    /**
     * Static, so it serialises favoriteDb open, use and close across every viewer instance and any
     * thread calling saveReadProgress, getFavoriteRecord or buildReaderArgs.
     */
    protected static final Object syncLock = new Object();
    protected IndexAdapter chmIndex;
    private CHMFile chmBook;
    protected EpubChapterLoader epubBook;
    /**
     * fileExt starts empty, so hasFileExt matches nothing until loadFile sets it. loadFile derives
     * it only while it is still empty, whereas reloadFromIntent always recomputes it.
     */
    protected String absolutePath, realPath, fileExt = "", fileType = "";
    protected String fromSource = null;
    protected Bundle extras = null;
    private boolean isOnlineFile;
    protected Intent overrideIntent = null;
    protected String bookId;
    protected String bookSource;
    protected ArrayList<String> filePathList = null;
    /**
     * The -1 default is replaced by 0 whenever extras exist but lack "filePosition", because
     * Bundle.getInt returns 0 for a missing key.
     */
    protected int filePosition = -1;
    protected String compressPath = null, compressEntryPath = null;
    protected long magazineId;
    protected int chapterIndex = 0;
    /**
     * startChapterIndex stays -1 except for chm and epub books, where loadFile records the chapter
     * opened; bookmarks and history store it as the chapter. nextChmIndex and prevChmIndex are set
     * only when refreshNeighborFiles finds a chm neighbour and are not reset between lookups.
     */
    protected int startChapterIndex = -1, nextChmIndex = -1, prevChmIndex = -1;
    /**
     * Compared with 1 in loadNovelZoneChapter, and stored in history entries and book-deletion
     * calls.
     */
    protected int playMode = 0;
    protected String des;
    protected String magazineName, magazineIndexPath;
    protected ArrayList<String> compressEntryIds = null;
    protected String primevalUrl = null;
    protected int actualOffset = 0;
    protected ArchiveInfo state = null;
    protected RetainedState lastState = null;
    /**
     * wasOnline and wasRestored are copied from the retained state in onCreate and stay false on a
     * fresh start.
     */
    protected boolean wasOnline = false, wasRestored = false, wasPaused = false;
    /**
     * Receives -3 when a chm file cannot be opened and -2 when an epub fails to load.
     */
    private Handler messageHandler = new ParseFailHandler(this);
    protected boolean autoScroll = true;

    protected PagingProvider textPanelHelper;
    protected PaymentEntity paymentEntity;
    protected String destineDirectory;

    protected ReadingRecordDb favoriteDb;
    protected boolean ndb1Online;
    /**
     * Static, so shared by every instance; cleared when an epub fails to load.
     */
    public static String lastError;

    protected String chapterName;
    protected String bookName;
    protected String nextPath, prevPath;
    protected String prevTitle, nextTitle;
    /**
     * Filled by refreshNeighborFiles: for text and HTML only the File fields are set, epub sets
     * paths, titles and files, and chm sets only the files.
     */
    protected File nextFile, prevFile;

    protected Boolean pendingFlag = false;
    protected boolean purchaseHint;

    /**
     * Created in onCreate; reloadFromIntent posts to it, so it needs onCreate to have completed
     * its setup first.
     */
    protected Handler uiHandler;
    protected boolean scrollFlag = false;
    /**
     * fileList holds the ordered text/HTML siblings used for neighbour lookup and is handed to the
     * next viewer by buildReaderArgs; novelZoneTitles mirrors the chapter names of the online
     * chapter list.
     */
    protected ArrayList<String> fileList, novelZoneTitles, titleList;
    protected ChapterListManager novelZoneManager;
    protected DrawableLoader drawablePullover = new DrawableLoader();

    protected abstract void onReceiveMessage(int what, Object obj, Bundle res);

    protected abstract ReadHistory getReadHistory();

    /**
     * Hook run by openPrevFile, with true, before it opens the previous chapter or file.
     */
    protected void onFileLoaded(boolean nextChapter) {
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // All restoring and setup below is skipped while the inherited orientationLocked flag is
        // set, leaving the handler, database and extras unset.
        if (!this.orientationLocked) {
            // Non-null only after a configuration change handed over a RetainedState; its archive
            // info and flags are reused instead of being rebuilt.
            lastState = (RetainedState) getLastNonConfigurationInstance();
            if (lastState != null) {
                state = lastState.getArchiveInfo();
                wasOnline = lastState.isOnline();
                wasRestored = lastState.isRestored();
            }
            // After this line state is never null, which the archive branch of loadFile depends
            // on.
            if (state == null) state = new ArchiveInfo(this);
            // The saved-instance bundle is consulted only when nothing was retained, so a retained
            // state takes priority over it.
            if (lastState == null && icicle != null) {
                Bundle bundle = icicle.getBundle("bundle");
                // When the saved state wraps the original extras under "bundle", they are copied
                // onto overrideIntent so that getIntent() returns them. When overrideIntent is
                // still null, it starts as a copy of the launching intent.
                if (null != bundle && bundle instanceof Bundle) {
                    extras = (Bundle) bundle;
                    if (overrideIntent == null) overrideIntent = new Intent(super.getIntent());
                    overrideIntent.putExtras(extras);
                    icicle.remove("bundle");
                } else {
                    // Without the "bundle" wrapper, the whole saved bundle serves as the extras.
                    extras = icicle;
                }
            }
            // The handler and database exist before the extras are read, and loadIntentExtras
            // reads through getIntent, which already returns overrideIntent when one was built
            // above.
            uiHandler = new ViewerMessageHandler2(this);
            favoriteDb = new ReadingRecordDb();
            loadIntentExtras();
            readOnlineFlag();
            // Message 4 is delayed 700 ms with object 0, and onDestroy removes it if still pending
            // so it cannot arrive after destruction; message 2 is queued at once.
            uiHandler.sendMessageDelayed(Message.obtain(uiHandler, 4, 0), 700);
            uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Without "key_primeval_url", the file counts as online exactly when a "key_entity" extra is
     * present. With a url the test is case-insensitive, so "ndaction:ReadOnline(...)" also
     * matches.
     */
    protected void readOnlineFlag() {
        String url = getIntent().getStringExtra("key_primeval_url");
        if (url == null) isOnlineFile = getIntent().getSerializableExtra("key_entity") != null;
        else
            isOnlineFile = url != null && (url.toLowerCase().contains("ndaction:readonline") || url.toLowerCase().contains("ndaction:listenonline"));
    }

    protected void loadIntentExtras() {
        // Extras restored in onCreate take precedence; the intent's extras are used only when none
        // were restored.
        if (this.extras == null) {
            this.extras = getIntent().getExtras();
        }
        if (this.extras != null) {
            this.chapterName = this.extras.getString("chapterName");
            this.ndb1Online = this.extras.getBoolean("ndb1_online");
            this.purchaseHint = this.extras.getBoolean("key_purchase_hint");
            // These four values come from the intent itself rather than the extras, so restored
            // extras do not affect them. Missing booleans, ints and longs come back as false, 0
            // and 0.
            this.destineDirectory = getIntent().getStringExtra("code_destine_relative_directory");
            this.paymentEntity = (PaymentEntity) getIntent().getParcelableExtra("code_payment_entity");
            this.des = getIntent().getStringExtra("code_des");
            this.magazineIndexPath = getIntent().getStringExtra("code_magazine_index_path");
            this.magazineId = this.extras.getLong("magazineId");
            this.magazineName = this.extras.getString("magazineName");
            this.filePathList = this.extras.getStringArrayList("filePathList");
            this.filePosition = this.extras.getInt("filePosition");
            this.compressPath = this.extras.getString("compressFileAbsolutePath");
            this.compressEntryIds = this.extras.getStringArrayList("compressEntryIdList");
            this.primevalUrl = this.extras.getString("key_primeval_url");
            this.fromSource = this.extras.getString("from");
            this.actualOffset = this.extras.getInt("actualOffset");
            ExportManager manager = ExportManager.getInstance();
            // For an online ndb1 book, ExportManager is marked running with the magazine id as its
            // message.
            if (this.ndb1Online) {
                manager.setRunning(true);
                manager.setMessage(String.valueOf(this.magazineId));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed message 4 posted by onCreate or reloadFromIntent; other queued
        // messages are left in place.
        if (null != uiHandler)
            uiHandler.removeMessages(4);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The default lets every format take bookmarks; subclasses can narrow it.
     */
    protected boolean allowsBookmark() {
        return true;
    }

    /**
     * Derives absolutePath, fileExt and realPath, the file actually read. Container formats (chm,
     * ndb, umd, epub, and books inside archives) map to an extracted or temporary text file.
     * Extras are always re-read from the current intent here, replacing any restored extras.
     */
    synchronized protected void loadFile() {
        extras = getIntent().getExtras();

        if (null != extras) {
            // May be null. realPath starts equal to absolutePath and is replaced below only for
            // container formats.
            absolutePath = extras.getString("absolutePath");
            realPath = absolutePath;
            fromSource = extras.getString("from");
        }
        // A file URI supplies the path when no "absolutePath" extra exists. A URI without a path
        // gives "", so the extension step finds no dot and fileExt stays empty.
        if (null == absolutePath && null != getIntent().getData()) {
            absolutePath = getIntent().getData().getPath();
            if (null == absolutePath) {
                absolutePath = "";
            }
            realPath = absolutePath;
        }

        // Example: "/sdcard/Books/Tale.TXT" yields ".txt" (46 is the character '.'). Online books
        // are treated as ".txt" whatever their path ends with.
        if (TextUtils.isEmpty(fileExt) && null != absolutePath) {
            int lastIndexOf = absolutePath.lastIndexOf(46);
            fileExt = lastIndexOf >= 0 ? absolutePath.toLowerCase(Locale.getDefault()).substring(lastIndexOf) : fileExt;
            if (isOnlineMode()) {
                fileExt = ".txt";
            }
        }
        // With no extra and no URI path, the raw data string becomes both paths and no format
        // branch runs.
        if (null == absolutePath) {
            absolutePath = getIntent().getDataString();
            realPath = absolutePath;
        } else if (matchesFileEndingRes(R.array.fileEndingText)) {
            realPath = absolutePath;
        } else if (matchesFileEndingRes(R.array.fileEndingHTML)) {
            realPath = absolutePath;
        } else if (hasFileExt(".chm")) {
            try {
                this.chmBook = CHMFile.open(absolutePath);
                // A failed open reports -3, closes the activity and returns before any neighbour
                // lookup.
                if (this.chmBook == null) {
                    this.messageHandler.sendEmptyMessage(-3);
                    finish();
                    return;
                }
                ReadingRecordDb db = new ReadingRecordDb();
                db.initDatabase();
                try {
                    // Image endings are given to the chm reader only for a book that already has
                    // reading history; the database is closed in finally either way.
                    if (db.hasHistory(absolutePath)) {
                        String[] images = getResources().getStringArray(R.array.fileEndingImage);
                        this.chmBook.setImageEndings(images);
                    }
                } catch (Exception e) {
                    Logger.e(e);
                } finally {
                    db.closeDatabase();
                }

                // findStartChapter picks the first chapter with a page, and startChapterIndex
                // keeps it for bookmarks and history. Entry paths use backslashes, which become
                // '/' before extraction, and realPath becomes the extracted file. With no entry or
                // an empty path, the chm itself stays realPath.
                this.chmIndex = CHMAdapterCache.getAdapter(this.chmBook);
                chapterIndex = findStartChapter();
                startChapterIndex = chapterIndex;
                CHMIndex item = this.chmIndex.getEntry(chapterIndex);
                if (item != null) {
                    chapterName = item.getTitle();
                    String path = item.getPath();
                    if (TextUtils.isEmpty(path)) {
                        realPath = absolutePath;
                    } else {
                        realPath = this.chmBook.extractEntry(path.replace('\\', '/'));
                    }
                } else {
                    realPath = absolutePath;
                }
            } catch (Exception e2) {
                // Any failure is only logged; realPath keeps its earlier value and loading
                // continues to the neighbour lookup.
                Logger.e(e2);
            }
        } else if (hasFileExt(".ndb")) {
            // The cached text sits under temp/ and is named after the book: "/books/Mag.ndb" gives
            // "temp/Mag.txt". A copy found by StoragePaths wins; otherwise the relative path is
            // kept. replace swaps every ".ndb" in the name, not only the last.
            String filename = absolutePath.substring(absolutePath.lastIndexOf("/") + 1).replace(".ndb",
                    ".txt");
            realPath = "temp/" + filename;
            String existingPath = StoragePaths.findExistingFile(realPath);
            realPath = (existingPath != null ? existingPath : "temp/" + filename);
        } else if (hasFileExt(".umd")) {
            // Same mapping, but cutting at the last dot: "/books/story.umd" gives
            // "temp/story.txt".
            String filename = absolutePath.substring(absolutePath.lastIndexOf("/") + 1,
                    absolutePath.lastIndexOf("."))
                    + ".txt";
            realPath = "temp/" + filename;
            String path = StoragePaths.findExistingFile(realPath);
            realPath = (path == null ? realPath : path);
        } else if (hasFileExt(".epub")) {
            try {
                epubBook = EpubChapterLoader.load(absolutePath);
                // The chapter comes from the intent's "chapterIndex" (0 when absent). Its text is
                // read from temp/ plus the book directory plus the chapter href.
                chapterIndex = getIntent().getIntExtra("chapterIndex", 0);
                startChapterIndex = chapterIndex;
                EpubChapter epubChapter = epubBook.getChapter(chapterIndex);
                chapterName = epubChapter.getTitle();
                realPath = StoragePaths.resolvePath("temp/" + epubBook.getBookDir() + epubChapter.getHref());
            } catch (Exception e3) {
                // On failure lastError is cleared and -2 is reported. The method then returns
                // without a neighbour lookup.
                lastError = null;
                Logger.e(e3);
                messageHandler.sendEmptyMessage(-2);
                return;
            }
        } else if (!TextUtils.isEmpty(compressPath)) {
            // A book inside a zip or rar archive (CompressFileActivity): absolutePath is the
            // archive and chapterName its entry, which is read extracted under temp/.
            compressEntryPath = state.open(compressPath, chapterName);
            // A null result from state.open leaves realPath as the archive path.
            if (compressEntryPath != null) {
                realPath = compressEntryPath;
            }
        }
        // Reached only on the paths above that did not return early; neighbour lookup relies on
        // the fileExt and chapterIndex set above.
        if (null != absolutePath) {
            refreshNeighborFiles(true);
        }
    }

    /**
     * The start index comes from the intent's "chapterIndex", else the saved record's section
     * offset, else 0. The record is looked up by realPath, which still equals absolutePath while
     * loadFile runs. The scan returns the first entry with a non-null path: for a start of 2 where
     * entries 2 and 3 have none and entry 4 has one, it returns 4. If no entry qualifies, the
     * start index is returned unchanged.
     */
    private int findStartChapter() {
        int index = getIntent().getIntExtra("chapterIndex", -1);
        if (index < 0) {
            HistoryEntry bookmark = getFavoriteRecord();
            if (bookmark != null) {
                index = bookmark.getSectionOffset();
            }
        }
        if (index < 0) {
            index = 0;
        }
        // first entry from the start index that has a page path
        for (int i = index; i < chmIndex.getCount(); i++) {
            if (chmIndex.getEntry(i).getPath() != null) {
                return i;
            }
        }
        return index;
    }

    /**
     * Exact match against the lower-cased extension including its dot, e.g. ".epub"; letter case
     * in the file name never matters because the extension is lower-cased when derived.
     */
    public boolean hasFileExt(String ext) {
        return this.fileExt.equals(ext);
    }

    protected boolean matchesFileEndingRes(int resId) {
        return matchesFileEnding(this.fileExt, resId);
    }

    /**
     * ext may be a whole path, as openNextFile and openPrevFile pass, since only the ending is
     * tested.
     */
    protected boolean matchesFileEnding(String ext, int resId) {
        return AppUtils.endsWithAnySuffix(ext, resId);
    }

    /**
     * True as soon as one resource array matches; an empty array yields false.
     */
    protected boolean matchesAnyFileEnding(String ext, int[] endings) {
        boolean matches = false;
        for (int matchesFileEnding : endings) {
            if (matchesFileEnding(ext, matchesFileEnding)) {
                matches = true;
                break;
            }
        }
        return matches;
    }

    protected void saveReadProgress(String chapterName, long location, float percent,
            int sectOffset) {
        // The whole update runs under syncLock, with the database opened here and closed in
        // finally. Any exception is only logged, so a failed save ends the method without a
        // signal.
        synchronized (syncLock) {
            favoriteDb.initDatabase();
            try {
                // Nothing is saved when there is no intent or it has no extras.
                if (!(getIntent() == null || getIntent().getExtras() == null)) {
                    String from = getIntent().getExtras().getString("from");
                    // Formats kept as one record per file drop their old history row by path
                    // first. Text read online or from the chapter list with a known bookId also
                    // marks the book's history deleted and clears its per-chapter records.
                    if (matchesFileEndingRes(R.array.fileEndingText)
                            || matchesFileEndingRes(R.array.fileEndingHTML) || hasFileExt(".ndz")
                            || hasFileExt(".ndb") || hasFileExt(".epub") || hasFileExt(".umd")
                            || hasFileExt(".chm")) {
                        if (!matchesFileEndingRes(R.array.fileEndingText)
                                || !(isOnlineMode() || (from != null && from
                                .equals("chapteractivity")))
                                || bookId == null || bookId.equals("")) {
                            favoriteDb.deleteHistory(absolutePath);
                        } else {
                            favoriteDb.deleteHistory(absolutePath);
                            favoriteDb.markHistoryDeletedByBook(playMode, bookSource, bookId);
                            favoriteDb.deleteChapterRecords(absolutePath);
                        }
                    } else {
                        // Other formats mark history deleted per chapter, using the chapterName
                        // field rather than the parameter.
                        favoriteDb.markHistoryDeletedByChapter(absolutePath, this.chapterName);
                    }
                    // The HistoryEntry fields hold data other than their names suggest.
                    // lastReadTime holds the location and count the percent as a truncated integer
                    // (0.456 gives 45). pages holds the section offset, sectionOffset the opened
                    // chapter, chapterName the bookId, contentSnap the source and times the play
                    // mode.
                    HistoryEntry bookmark = new HistoryEntry();
                    bookmark.setName(absolutePath);
                    bookmark.setLastReadTime(location);
                    bookmark.setDescription(chapterName);
                    bookmark.setCount((int) (100.0f * percent));
                    bookmark.setCreateTime(System.currentTimeMillis());
                    bookmark.setPages(sectOffset);
                    bookmark.setSectionOffset(startChapterIndex);
                    bookmark.setChapterName(bookId);
                    bookmark.setContentSnap(bookSource);
                    bookmark.setTimes(playMode);
                    String url = normalizeUrl(getIntent().getStringExtra("key_primeval_url"));
                    // Without a bookId, the id is taken from the url's bookid parameter, or ""
                    // when there is none.
                    if (null == bookmark.getChapterName() || bookmark.getChapterName().equals("")) {
                        bookmark.setChapterName(extractBookId(url));
                    }
                    bookmark.setBookPath(url);
                    // The url kind is tested in this order: 0 for read/listen online, 1 for comic,
                    // 2 for read/listen book, 3 for magazine, and -1 for anything else.
                    // addBookmark uses the same codes.
                    int URLType = -1;
                    if (url != null && !url.equals("")) {
                        if (url.contains("ndaction:readonline")
                                || url.contains("ndaction:listenonline")) {
                            URLType = 0;
                        } else if (url.contains("ndaction:readcomic")) {
                            URLType = 1;
                        } else if (url.contains("ndaction:readbook")
                                || url.contains("ndaction:listenbook")) {
                            URLType = 2;
                        } else if (url.contains("ndaction:readmag")) {
                            URLType = 3;
                        }
                    }
                    bookmark.setPosition(URLType);
                    bookmark.setStatus(1);
                    bookmark.setPercent(this.actualOffset);
                    // The label is the file name for text/HTML, the UMD chapter at location plus
                    // section offset, and otherwise the current chapter name.
                    if (matchesFileEndingRes(R.array.fileEndingText)
                            || matchesFileEndingRes(R.array.fileEndingHTML)) {
                        bookmark.setCoverUrl(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
                    } else if (hasFileExt(".umd")) {
                        bookmark.setCoverUrl(UMDContents.getChapterName(location + ((long) sectOffset)));
                    } else {
                        bookmark.setCoverUrl(this.chapterName);
                    }
                    favoriteDb.saveBookmark(bookmark);
                    // Online reading and reading from the chapter list also keep a per-chapter
                    // record.
                    if (isOnlineMode() || (from != null && from.equals("chapteractivity"))) {
                        favoriteDb.saveChapterRecord(bookmark);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                favoriteDb.closeDatabase();
            }
        }
    }

    protected void startPrefetch() {
        // Each call starts a new thread running HistoryRestoreTask for this activity; openNextFile
        // calls it on every forward move.
        new Thread(new HistoryRestoreTask(this)).start();
    }

    protected void addOnlineFavorite() {
        String url = getIntent().getStringExtra("key_primeval_url");
        // Runs only when the intent has a primeval url and the purchase-hint flag is off.
        if (url != null && !AppUtils.getPurchaseHintFlag()) {
            url = normalizeUrl(url);
            String bookId = extractBookId(url);
            ChapterDb chapterDb = new ChapterDb();
            chapterDb.open(this);
            try {
                int dbState = chapterDb.getFavoriteState(url, bookId);
                // A state of -1 means no row, so one is inserted with state 1. Any state other
                // than 1 is updated to 1, and an existing 1 is left alone.
                if (dbState == -1) {
                    chapterDb.insertFavorite(url, bookId, 1);
                } else if (dbState != 1) {
                    chapterDb.updateFavorite(url, bookId, 1);
                }
            } finally {
                chapterDb.close();
            }
        }
    }

    protected HistoryEntry getFavoriteRecord() {
        synchronized (syncLock) {
            this.favoriteDb.initDatabase();
            try {
                // Keyed on realPath, so once loadFile has replaced it for a chm, epub or archived
                // book the key is the extracted file.
                HistoryEntry loadBookmark = this.favoriteDb.getBookmarkByFile(this.realPath);
                return loadBookmark;
            } finally {
                this.favoriteDb.closeDatabase();
            }
        }
    }

    protected boolean addBookmark(String text, long point, float percent, int sectOffset) {
        ReadRecordDatabase bookmarkDb = new ReadRecordDatabase();
        // In the FavoriteBook, updateTime holds the location, note the text and position the
        // percent ×100 truncated. sortIndex holds the section offset, path the bookId (or the
        // url's bookid), name the normalized url and version the url kind. chapterCount holds
        // actualOffset.
        FavoriteBook bookmark = new FavoriteBook();
        bookmark.setUpdateTime(point);
        bookmark.setNote(text);
        bookmark.setPosition((int) (100.0f * percent));
        bookmark.setTime(System.currentTimeMillis());
        bookmark.setSortIndex(sectOffset);
        bookmark.setPath(this.bookId);
        String url = normalizeUrl(getIntent().getStringExtra("key_primeval_url"));
        if (null == bookmark.getPath() || bookmark.getPath().equals("")) {
            bookmark.setPath(extractBookId(url));
        }
        bookmark.setName(url);
        int URLType = -1;
        if (url != null && !url.equals("")) {
            if (url.contains("ndaction:readonline") || url.contains("ndaction:listenonline")) {
                URLType = 0;
            } else if (url.contains("ndaction:readcomic")) {
                URLType = 1;
            } else if (url.contains("ndaction:readbook") || url.contains("ndaction:listenbook")) {
                URLType = 2;
            } else if (url.contains("ndaction:readmag")) {
                URLType = 3;
            }
        }
        bookmark.setVersion(URLType);
        bookmark.setFlag(1);
        bookmark.setChapterCount(this.actualOffset);
        // author receives the location key: the book path, or for an online ndb1 magazine a string
        // built by NdbResource.formatExtended from the intent's magazine and chapter values.
        String filepath = absolutePath;
        if (this.ndb1Online) {
            bookmark.setCover(getIntent().getStringExtra("chapterName"));
            String magazineName = getIntent().getStringExtra("magazineName");
            // magazineId defaults to -1 and chapterIndex to 0 when the intent lacks them.
            long magazineId = getIntent().getLongExtra("magazineId", -1);
            int chapterIndex = getIntent().getIntExtra("chapterIndex", 0);
            bookmark.setFolderId(chapterIndex);
            filepath = NdbResource.formatExtended(201, magazineId, chapterIndex, point, sectOffset, magazineName);
        } else if (hasFileExt(".chm")) {
            bookmark.setFolderId(startChapterIndex);
            bookmark.setCover(this.chapterName);
        } else if (hasFileExt(".epub")) {
            bookmark.setFolderId(startChapterIndex);
            bookmark.setCover(this.chapterName);
        } else if (hasFileExt(".txt")) {
            bookmark.setFolderId(startChapterIndex);
            bookmark.setCover(absolutePath.substring(absolutePath.lastIndexOf('/') + 1));
        } else {
            bookmark.setCover(this.chapterName);
        }
        bookmark.setAuthor(filepath);
        boolean ret = false;
        try {
            bookmarkDb.openDatabase();
            boolean isExist = false;
            // normalizeUrl returns "" for a missing url, so local books are checked by file path
            // and online books by bookId plus the position fields.
            if (bookmark.getName() == null || bookmark.getName().equals("")) {
                isExist = bookmarkDb.hasChapterOffset(filepath, bookmark.getPath(), bookmark.getFolderId(), bookmark.getCover(),
                        bookmark.getUpdateTime(), bookmark.getSortIndex(), bookmark.getChapterCount());
            } else {
                isExist = bookmarkDb.hasOnlineBookmark(bookmark.getPath(), bookmark.getFolderId(), bookmark.getCover(),
                        bookmark.getUpdateTime(), bookmark.getSortIndex(), bookmark.getChapterCount());
            }
            // A duplicate shows a toast and returns false; the finally block still closes the
            // database.
            if (isExist) {
                Toaster.showResourceWithGravity(R.string.textBrowser_label_bookMarkExistAlready,
                        Gravity.CENTER, Toast.LENGTH_LONG);
                return false;
            }
            boolean addSuccess = bookmarkDb.addBookmark(bookmark);
            if (addSuccess) {
                ret = true;
                Toaster.showResourceWithGravity(R.string.textBrowser_label_addSuccess,
                        Gravity.CENTER, Toast.LENGTH_LONG);
            } else {
                ret = false;
                Toaster.showResourceWithGravity(R.string.textBrowser_label_addFail,
                        Gravity.CENTER, Toast.LENGTH_LONG);
            }
        } catch (Resources.NotFoundException e) {
            // A missing toast string is only logged; ret keeps whatever was set before the
            // exception.
            Logger.e(e);
        } finally {
            bookmarkDb.close();
        }
        // The text panel is told only after a successful insert, so textPanelHelper must be set by
        // then.
        if (ret) {
            this.textPanelHelper.addFavorite(bookmark);
        }
        return ret;
    }

    private void refreshNeighborFiles(boolean cleanup) {
        try {
            // All four neighbour fields are cleared first, so online books and failed lookups end
            // with no neighbours. Any exception is logged as a warning, keeping whatever was set
            // before it.
            prevFile = null;
            nextFile = null;
            nextPath = null;
            prevPath = null;
            if (!isOnlineMode()) {
                if (hasFileExt(".ndz")) {
                    // ndz neighbours are the entries around chapterName in the "chaptersList"
                    // extra, resolved under temp/. With 5 entries and the name at index 4 there is
                    // no next; at index 0 there is no previous. A name missing from the list gives
                    // index -1, which yields no previous and entry 0 as next.
                    ArrayList<String> chaptersList = this.extras.getStringArrayList("chaptersList");
                    int indexOf = chaptersList.indexOf(this.chapterName);
                    if (indexOf < 1) {
                        prevFile = null;
                    } else {
                        prevFile = new File(StoragePaths.resolvePath("temp/"
                                + ((String) chaptersList.get(indexOf - 1))));
                    }
                    if (indexOf > chaptersList.size() - 2) {
                        nextFile = null;
                    } else {
                        nextFile = new File(StoragePaths.resolvePath("temp/"
                                + ((String) chaptersList.get(indexOf + 1))));
                    }
                } else {
                    if (!matchesFileEndingRes(R.array.fileEndingText)
                            && !matchesFileEndingRes(R.array.fileEndingHTML)) {
                        if (hasFileExt(".epub")) {
                            EpubChapter epubChapter;
                            // A previous chapter is sought only when chapterIndex-1 lies inside
                            // the chapter count, and a next one only when chapterIndex+1 does. The
                            // loader chooses the actual index, and that chapter's href gives both
                            // the path and the temp/ file.
                            if (chapterIndex - 1 >= 0 && chapterIndex - 1 < epubBook.getChapterCount()) {
                                int prev = epubBook.getPrevChapterIndex(chapterIndex);
                                epubChapter = epubBook.getChapter(prev);
                                if (epubChapter != null) {
                                    prevPath = epubChapter.getHref();
                                    prevTitle = epubChapter.getTitle();
                                    String filename = "temp/" + epubBook.getBookDir()
                                            + epubChapter.getHref();
                                    prevFile = new File(StoragePaths.resolvePath(filename));
                                } else {
                                    prevFile = null;
                                }
                            }
                            if (chapterIndex + 1 >= 0 && chapterIndex + 1 < epubBook.getChapterCount()) {
                                int next = epubBook.getNextChapterIndex(chapterIndex);
                                epubChapter = epubBook.getChapter(next);
                                if (epubChapter != null) {
                                    nextPath = epubChapter.getHref();
                                    nextTitle = epubChapter.getTitle();
                                    String filename = "temp/" + epubBook.getBookDir()
                                            + epubChapter.getHref();
                                    nextFile = new File(StoragePaths.resolvePath(filename));
                                } else {
                                    nextFile = null;
                                }
                            }
                        } else if (hasFileExt(".chm")) {
                            // Walks back from chapterIndex-1 and forward from chapterIndex+1 to
                            // the nearest entry with a page path. An entry whose extraction throws
                            // is logged and the walk continues past it. The index found is kept
                            // for openChmChapter.
                            prevFile = null;
                            nextFile = null;
                            if (chmIndex != null) {
                                int count = chmIndex.getCount();
                                int index = chapterIndex - 1;
                                while (index >= 0 && index < count) {
                                    CHMIndex entry = chmIndex.getEntry(index);
                                    if (entry != null) {
                                        String path = entry.getPath();
                                        if (!TextUtils.isEmpty(path)) {
                                            try {
                                                prevFile = new File(chmBook.extractEntry(path.replace('\\',
                                                        '/')));
                                                prevChmIndex = index;
                                                break;
                                            } catch (Exception e) {
                                                Logger.e(e);
                                            }
                                        }
                                    }
                                    index--;
                                }
                                index = chapterIndex + 1;
                                while (index > 0 && index < count) {
                                    CHMIndex entry = chmIndex.getEntry(index);
                                    if (entry != null) {
                                        String path = entry.getPath();
                                        if (!TextUtils.isEmpty(path)) {
                                            try {
                                                nextFile = new File(chmBook.extractEntry(path.replace('\\',
                                                        '/')));
                                                nextChmIndex = index;
                                                break;
                                            } catch (Exception e2) {
                                                Logger.e(e2);
                                            }
                                        }
                                    }
                                    index++;
                                }
                            }
                        }
                    } else {
                        // Text/HTML siblings come from the "fileList" extra when a previous viewer
                        // passed one. Otherwise they come from the parent folder, filtered by
                        // TextFileFilter and sorted by PinyinComparator.
                        this.fileList = this.extras.getStringArrayList("fileList");
                        if (null == this.fileList) {
                            File file = new File(absolutePath);
                            File[] files = file.getParentFile().listFiles(new TextFileFilter(this));
                            if (files == null || files.length == 0) {
                                prevFile = null;
                                nextFile = null;
                            }
                            Arrays.sort(files, new PinyinComparator());
                            this.fileList = new ArrayList();
                            for (int i = 0; i < files.length; i++) {
                                this.fileList.add(files[i].getAbsolutePath());
                            }
                        }
                        // With one file or none there are no neighbours. Otherwise the entry equal
                        // to absolutePath supplies them: in [a, b, c] at index 0, next is b and
                        // there is no previous.
                        if (this.fileList.size() <= 1) {
                            prevFile = null;
                            nextFile = null;
                        } else {
                            for (int i2 = 0; i2 < this.fileList.size(); i2++) {
                                if (((String) this.fileList.get(i2)).equals(absolutePath)) {
                                    if (i2 == this.fileList.size() - 1) {
                                        nextFile = null;
                                    } else {
                                        nextFile = new File((String) this.fileList.get(i2 + 1));
                                    }
                                    if (i2 == 0) {
                                        prevFile = null;
                                    } else {
                                        prevFile = new File((String) this.fileList.get(i2 - 1));
                                    }
                                }
                            }
                        }
                        nextPath = null;
                        prevPath = null;
                    }
                }
            }
        } catch (Exception e3) {
            Logger.warn(e3);
        }
    }

    protected boolean hasNextFile() {
        // A chm book needs only nextFile; every other format also needs nextPath, which
        // refreshNeighborFiles sets only for epub.
        boolean hasNext = true;
        if (hasFileExt(".chm")) {
            if (this.nextFile == null) {
                hasNext = false;
            }
        } else if (this.nextFile == null || this.nextPath == null) {
            hasNext = false;
        }
        return hasNext;
    }

    protected boolean openNextFile(boolean check, int playbookNdz) {
        // Proceeds when either neighbour field is set, starting a prefetch thread and clearing the
        // next file's bookshelf state before opening. Epub reloads the book if needed; epub and
        // chm pass -2 as the jump state and finish inside their open methods. Text and HTML open a
        // new viewer and finish here. True is returned even when the next file's ending matches no
        // branch.
        if (nextFile != null || nextPath != null) {
            startPrefetch();
            BookshelfManager.clearFileState(this.nextFile);
            if (hasFileExt(".epub")) {
                if (this.epubBook == null) {
                    this.epubBook = EpubChapterLoader.load(this.absolutePath);
                }
                openEpubChapter(this.epubBook.getNextChapterIndex(this.chapterIndex), check, -2, playbookNdz);
            } else if (hasFileExt(".chm")) {
                openChmChapter(nextChmIndex, check, -2, playbookNdz);
            } else if (matchesFileEnding(nextFile.getAbsolutePath(), R.array.fileEndingText)) {
                openTextViewer(nextFile.getAbsolutePath(), null, check, 0, playbookNdz);
                finish();
            } else if (matchesFileEnding(nextFile.getAbsolutePath(), R.array.fileEndingHTML)) {
                openHtmlViewer(nextFile.getAbsolutePath(), null, check, 0, playbookNdz);
                finish();
            }
            return true;
        } else if (nextFile == null && nextPath == null) {
            // With nothing ahead, the onPostLoad hook runs and false is returned.
            onPostLoad();
        }
        return false;
    }

    protected boolean shouldUseTextViewer() {
        String primeval = getIntent().getStringExtra("key_primeval_url");
        // False for a local ".txt" (no primeval url), any HTML path, read mode 1, chm, epub, umd,
        // ndb and anything with a primeval url. True only for the remaining local files when the
        // read mode is not 1.
        if ((TextUtils.isEmpty(primeval) && hasFileExt(".txt")) || matchesFileEnding(absolutePath, R.array.fileEndingHTML)) {
            return false;
        }
        if (ReadSettings.getInstance().getReadMode() == 1) {
            return false;
        }
        if (hasFileExt(".chm") || hasFileExt(".epub") || hasFileExt(".umd") || hasFileExt(".ndb") || !TextUtils.isEmpty(primeval)) {
            return false;
        }
        return true;
    }

    protected boolean hasPrevFile() {
        // Same rule as hasNextFile: chm needs only prevFile, other formats also need prevPath.
        boolean hasPrev = true;
        if (hasFileExt(".chm")) {
            if (this.prevFile == null) {
                hasPrev = false;
            }
        } else if (this.prevFile == null || this.prevPath == null) {
            hasPrev = false;
        }
        return hasPrev;
    }

    protected boolean openPrevFile(int playbook) {
        // With no previous neighbour, shows the "isHead" toast and returns false.
        if (prevFile == null && this.prevPath == null) {
            Toaster.showResource(R.string.textBrowser_label_isHead);
            return false;
        }
        // Unlike openNextFile, text and HTML open here without finishing this activity. For epub
        // and chm, the caller's playbook value is sent as the jump state with playbook 0. Other
        // endings return false after onFileLoaded has already run.
        onFileLoaded(true);
        BookshelfManager.clearFileState(this.prevFile);
        if (hasFileExt(".epub")) {
            if (this.epubBook == null) {
                this.epubBook = EpubChapterLoader.load(this.absolutePath);
            }
            openEpubChapter(this.epubBook.getPrevChapterIndex(this.chapterIndex), false, playbook, 0);
        } else if (hasFileExt(".chm")) {
            openChmChapter(prevChmIndex, false, playbook, 0);
        } else if (matchesFileEnding(prevFile.getAbsolutePath(), R.array.fileEndingText)) {
            openTextViewer(prevFile.getAbsolutePath(), null, false, 0, 0);
        } else if (!matchesFileEnding(prevFile.getAbsolutePath(), R.array.fileEndingHTML)) {
            return false;
        } else {
            openHtmlViewer(prevFile.getAbsolutePath(), null, false, 0, 0);
        }
        return true;
    }

    protected void openTextViewer(String filename, String chapterName, boolean advanced,
            int sect_offset, int playbook) {
        // Extras carry the path, saved location and section offset from buildReaderArgs plus
        // auto-scroll, playbook and jump-state values; this activity stays open.
        Intent intent = new Intent(this, TextViewerActivity.class);
        intent.putExtras(buildReaderArgs(filename, chapterName));
        intent.putExtra("key_auto_scroll", advanced);
        intent.putExtra("key_auto_playbook", playbook);
        intent.putExtra("key_jump_state", sect_offset);
        startActivity(intent);
    }

    protected void openChmChapter(int index, boolean advanced, int sect_offset, int playbook) {
        // Clears the current page cache and turns off auto-scroll before relaunching the same book
        // at index. The new activity's loadFile reads that "chapterIndex" through
        // findStartChapter, which may move on to a later entry with a page. "from" is always
        // "filebrowser" and sectOffset 0, and this activity finishes.
        CacheManager.getInstance().clearCurrent();
        autoScroll = false;
        Intent intent = new Intent(this, TextViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "filebrowser");
        bundle.putString("absolutePath", absolutePath);
        bundle.putInt("sectOffset", 0);
        bundle.putInt("chapterIndex", index);
        bundle.putBoolean("key_auto_scroll", advanced);
        bundle.putInt("key_auto_playbook", playbook);
        bundle.putInt("key_jump_state", sect_offset);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    protected void openEpubChapter(int index, boolean advanced, int sect_offset, int playbook) {
        // Same relaunch for epub, but "from" keeps the current source; the new activity's loadFile
        // opens exactly this chapter index.
        CacheManager.getInstance().clearCurrent();
        Intent intent = new Intent(this, TextViewerActivity.class);
        Bundle b = new Bundle();
        b.putString("from", fromSource);
        b.putString("absolutePath", absolutePath);
        b.putInt("sectOffset", 0);
        b.putInt("chapterIndex", index);
        b.putBoolean("key_auto_scroll", advanced);
        b.putInt("key_auto_playbook", playbook);
        b.putInt("key_jump_state", sect_offset);
        intent.putExtras(b);
        startActivity(intent);
        autoScroll = false;
        finish();
    }

    protected void openHtmlViewer(String filename, String chapterName, boolean advanced,
            int sect_offset, int playbook) {
        // Builds the same extras as openTextViewer, and both launch TextViewerActivity.
        Intent intent = new Intent(this, TextViewerActivity.class);
        intent.putExtras(buildReaderArgs(filename, chapterName));
        intent.putExtra("key_auto_scroll", advanced);
        intent.putExtra("key_auto_playbook", playbook);
        intent.putExtra("key_jump_state", sect_offset);
        startActivity(intent);
    }

    protected Bundle buildReaderArgs(String filename, String chapterName) {
        // Runs under syncLock. fileList is forwarded so the next viewer skips the folder scan, and
        // for epub titleList goes as "cTitleList".
        synchronized (syncLock) {
            Bundle b = new Bundle();
            b.putString("absolutePath", filename);
            favoriteDb.initDatabase();
            if (this.fileList != null) {
                b.putStringArrayList("fileList", this.fileList);
            }
            if (hasFileExt(".epub") && this.titleList != null) {
                b.putStringArrayList("cTitleList", this.titleList);
            }
            Cursor cur;
            // History is looked up by file and chapter when a chapter name is given, else by file
            // alone. From the first row, columns 2 and 3 become "location" and "sectOffset"; with
            // no row neither key is set.
            if (chapterName != null) {
                b.putString("chapterName", chapterName);
                cur = favoriteDb.queryHistoryByFileAndChapter(filename, chapterName);
            } else {
                cur = favoriteDb.queryHistoryByFile(filename);
            }
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    b.putLong("location", cur.getLong(2));
                    b.putInt("sectOffset", cur.getInt(3));
                }
                cur.close();
            }
            favoriteDb.closeDatabase();
            return b;
        }
    }

    protected void openSettings() {
        Intent intent = new Intent(this, Setting.class);
        // onPreLaunch runs before the settings screen starts. Both the book path and the file
        // actually read are passed, and the result returns with request code 1655.
        onPreLaunch();
        intent.putExtra("absolutePath", this.absolutePath);
        intent.putExtra("real_path", this.realPath);
        startActivityForResult(intent, 1655);
    }

    protected void onPreLaunch() {
        return;
    }

    protected boolean isOnlineMode() {
        // Fixed by readOnlineFlag; loadFile, saveReadProgress and the neighbour lookup branch on
        // it.
        return this.isOnlineFile;
    }

    protected String normalizeUrl(String url) {
        if (url == null || url.equals("")) {
            url = "";
        } else {
            int lparen = url.indexOf('(');
            if (lparen > 0) {
                int rparen = url.lastIndexOf(')');
                if (rparen > lparen) {
                    url = url.substring(0, lparen).trim() + "('"
                            + UrlUtils.removeSessionParams(url.substring(lparen + 1, rparen).trim()) + "')";
                }
            } else {
                url = UrlUtils.removeSessionParams(url);
            }
        }
        return url;
    }

    protected String extractBookId(String url) {
        // Empty or null input gives "".
        if (url == null || url.equals("")) {
            return "";
        }
        // An ndaction url is first reduced to its inner url. The first '&'-separated part starting
        // with "bookid=", in any case, then gives the rest: "a=1&BookId=42&c=3" yields "42". No
        // match gives "".
        NdActionData2 data = NdActionData2.parse(url);
        if (data != null) {
            url = data.getUrl();
        }
        String[] parames = url.split("&");
        for (int i = 0; i < parames.length; i++) {
            if (parames[i].toLowerCase(Locale.getDefault()).startsWith("bookid=")) {
                return parames[i].substring(7);
            }
        }
        return "";
    }

    protected PurchaseResult loadNovelZoneChapter(
            int relativeIndex, boolean download, boolean fromNewState, boolean jumpState,
            boolean autoAddOrder, boolean needPayment) {
        if (novelZoneTitles == null) {
            novelZoneTitles = new ArrayList();
        }
        String url = getIntent().getStringExtra("key_primeval_url");
        PurchaseResult result = null;
        // Works only for online reading in play mode 1 or for readonline/listenonline urls;
        // otherwise null is returned.
        if ((isOnlineMode() && playMode == 1) ||
                (url != null && (url.toLowerCase(Locale.getDefault()).contains("ndaction:readonline") ||
                        url.toLowerCase(Locale.getDefault()).contains("ndaction:listenonline")))) {
            initNovelZone();
            // -3 and -1 read chapterIndex-1, and -2 reads chapterIndex+1, the value openNextFile
            // passes. 0 rereads the current chapter and is the only case that honours jumpState.
            // Any other value reads nothing and leaves the result null.
            switch (relativeIndex) {
                case -3:
                case -1:
                    result = this.novelZoneManager.readChapter(this, this, chapterIndex - 1, false,
                            playMode, download, fromNewState, false, autoAddOrder, needPayment,
                            drawablePullover);
                    break;
                case -2:
                    result = this.novelZoneManager.readChapter(this, this, chapterIndex + 1, false,
                            playMode, download, fromNewState, false, autoAddOrder, needPayment,
                            drawablePullover);
                    break;
                case 0:
                    result = this.novelZoneManager.readChapter(this, this, chapterIndex, false,
                            playMode, download, fromNewState, jumpState, autoAddOrder, needPayment,
                            drawablePullover);
                    break;
            }
            // The reading record is pushed once the chapter list is ready. novelZoneTitles is then
            // refilled from the manager, and kept as it was when the manager returns no chapters.
            if (isNovelZoneReady()) {
                PushManager2.pushRecord(buildShareParams(), true);
            }
            if (this.novelZoneManager != null) {
                ChapterInfo[] info = this.novelZoneManager.getChapters();
                if (!(info == null || info.length <= 0)) {
                    this.novelZoneTitles.clear();
                    for (ChapterInfo chapterInfo : info) {
                        this.novelZoneTitles.add(chapterInfo.getChapterName());
                    }
                }
            }
        }
        return result;
    }

    protected boolean isNovelZoneReady() {
        // Without a chapter manager, ready means no text panel or one that supports favorites;
        // with a manager, it means its chapter list is complete.
        return this.novelZoneManager == null ?
                this.textPanelHelper == null || textPanelHelper.supportsFavorites() : novelZoneManager.isListComplete();
    }

    protected void initNovelZone() {
        // Reuses the current manager, or else builds one from the "info" file in the book's folder
        // ("/b/x/12.txt" reads "/b/x/info"). The url comes from the ndaction data, else the book's
        // download url when a bookId exists, else "". An empty but non-null name is replaced by
        // the book's name, and a null name gives "".
        novelZoneManager = ChapterListManager.current();
        if (novelZoneManager == null) {
            Book book = Book.load(new File(absolutePath.substring(0, absolutePath.lastIndexOf('/') + 1) + "info"));
            String url = normalizeUrl(getIntent().getStringExtra("key_primeval_url"));
            String bookName = AppUtils.extractBookName(url);
            NdActionData2 data = NdActionData2.parse(getIntent().getStringExtra("key_primeval_url"));
            String bookNd = bookId;
            String bookUrl = data == null ? (bookId == null ? "" : book.getDownloadUrl()) : data.getUrl();
            String site = bookSource;
            if (TextUtils.isEmpty(bookName)) {
                bookName = bookName == null ? "" : book.getName();
            }
            novelZoneManager = ChapterListManager.create(bookNd, bookUrl, site, bookName);
            novelZoneManager.setChapterIndex(chapterIndex);
        }
        String bookNd = novelZoneManager.getBookId();
        // A manager for a different or null bookId is replaced by one built from the intent url
        // alone. Both creation paths start it at chapterIndex.
        if (bookNd == null || !bookNd.equals(bookId)) {
            String bookName = AppUtils.extractBookName(normalizeUrl(getIntent().getStringExtra("key_primeval_url")));
            NdActionData2 data = NdActionData2.parse(getIntent().getStringExtra("key_primeval_url"));
            String bookUrl = data == null ? "" : data.getUrl();
            novelZoneManager = ChapterListManager.create(bookId, bookUrl, bookSource, bookName);
            novelZoneManager.setChapterIndex(chapterIndex);
        }
    }

    protected BookRecord buildShareParams() {
        // Null without a chapter manager; otherwise a record of the manager's book id, name and
        // chapter total, today's midnight time and the primeval url.
        return novelZoneManager != null ?
                new BookRecord(null, this.novelZoneManager.getBookId(), this.novelZoneManager.getBookName(),
                        5, OfflineBookPacker.getTodayMidnightSeconds(),
                        getIntent().getStringExtra("key_primeval_url"), false,
                        this.novelZoneManager.getTotalChapters(), 0, "")
                : null;
    }

    protected void onPostLoad() {
    }

    @Override
    public Intent getIntent() {
        // Once onCreate or reloadFromIntent has set overrideIntent, getIntent calls in this class
        // and its subclasses see it, so extras read anywhere follow the replacement.
        return this.overrideIntent != null ? this.overrideIntent : super.getIntent();
    }

    public void reloadFromIntent(Bundle bundle, Intent intent) {
        // Swaps in a new intent without recreating the activity. Unlike loadIntentExtras, it
        // always takes the new intent's extras, re-reads absolutePath (falling back to the data
        // path) and always recomputes fileExt. absolutePath must end up non-null or the extension
        // step throws. It does not call loadFile, but reposts messages 4 and 2 as onCreate does.
        overrideIntent = intent;
        extras = getIntent().getExtras();
        if (this.extras != null) {
            this.absolutePath = extras.getString("absolutePath");
            this.chapterName = extras.getString("chapterName");
            this.ndb1Online = extras.getBoolean("ndb1_online");
            this.purchaseHint = extras.getBoolean("key_purchase_hint");
            this.destineDirectory = getIntent().getStringExtra("code_destine_relative_directory");
            this.paymentEntity = (PaymentEntity) getIntent().getParcelableExtra("code_payment_entity");
            this.des = getIntent().getStringExtra("code_des");
            this.magazineIndexPath = getIntent().getStringExtra("code_magazine_index_path");
            this.magazineId = this.extras.getLong("magazineId");
            this.magazineName = this.extras.getString("magazineName");
            this.filePathList = this.extras.getStringArrayList("filePathList");
            this.filePosition = this.extras.getInt("filePosition");
            this.compressPath = this.extras.getString("compressFileAbsolutePath");
            this.compressEntryIds = this.extras.getStringArrayList("compressEntryIdList");
            this.primevalUrl = this.extras.getString("key_primeval_url");
            this.fromSource = this.extras.getString("from");
            this.actualOffset = this.extras.getInt("actualOffset");
        }
        if (this.absolutePath == null && getIntent().getData() != null) {
            this.absolutePath = getIntent().getData().getPath();
        }
        int lastIndexOf = this.absolutePath.lastIndexOf('.');
        this.fileExt = lastIndexOf >= 0 ? absolutePath.toLowerCase(Locale.getDefault()).substring(lastIndexOf) : fileExt;
        this.uiHandler.sendMessageDelayed(Message.obtain(this.uiHandler, 4, 0), 700);
        this.uiHandler.sendEmptyMessage(2);
    }

    protected void initFragmentManager() {
    }

    public DrawableLoader getDrawablePullover() {
        // A single loader, created with the activity, is passed to every chapter read in
        // loadNovelZoneChapter.
        return this.drawablePullover;
    }

    public void setScrollFlag(boolean flag) {
        this.scrollFlag = flag;
    }
}
