/*
 * Manages one book's chapter list page by page and opens downloaded chapters in a reader. Chapters
 * are fetched in pages of 20 through ChapterCatalogManager. readChapter loads the page that holds
 * a requested index and renumbers its entries. It then either buys or opens that chapter through
 * ChapterPurchaser, or only prefetches. A single PrefetchTask worker is kept in a static field and
 * replaced under a static lock. A new readChapter call cancels the old worker before starting
 * another. The static helpers build chapter file paths, resolve them on storage, extract zip
 * archives and store read positions.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.purchase.ChapterPurchaser;
import com.baidu.shucheng91.purchase.PurchaseResult;
import com.baidu.shucheng91.purchase.ShareCallback;
import com.baidu.shucheng91.common.log.DebugLog;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ResTypeParser;
import com.baidu.shucheng91.zone.login.UserInfo;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.d.b.StorageResult;

import java.io.File;
import java.io.IOException;
import java.util.Set;

public class ChapterListManager {
    /**
     * Static monitor held while the shared worker is cancelled or replaced, so those two steps
     * never interleave.
     */
    private static byte[] lock = new byte[0];
    /**
     * Single manager handed out by current(); create() replaces it.
     */
    private static ChapterListManager instance = null;
    /**
     * The one prefetch thread in flight, shared by all managers; readChapter cancels it and
     * startPrefetch replaces it.
     */
    private static CancellableThread worker;
    /**
     * Absolute chapter index last requested by readChapter, or the special chapter it was
     * redirected to.
     */
    private int chapterIndex;
    /**
     * 1-based number of the page held in chapters; it is updated only when a load returns a
     * non-null array.
     */
    int chapterListPage;
    ChapterInfo[] chapters;
    ChapterCatalogManager chapterListCache;
    String bookId;
    private String siteId;
    private String listUrl;
    /**
     * Copied from the cache after each load and only reported to callers.
     */
    private boolean listComplete;
    /**
     * Set by requestLoad and cleared at the end of loadChapterList, so a load cannot start again
     * while one is running.
     */
    private boolean loading;
    /**
     * Path of the last chapter file produced with status 6 while prefetching was requested;
     * cleared on every other outcome.
     */
    private String pendingUrl;
    private Set<String> purchasedIds;
    ChapterCatalogManager remoteListCache;
    String bookName;
    /**
     * The login type and user id captured at construction, which current() compares with the user
     * logged in now.
     */
    private int sourceFlag;
    private String sourceKey;
    /**
     * Record count reported by the cache after the last load; 0 means unknown and turns off every
     * end-of-book check.
     */
    int totalChapters;

    private ChapterListManager(String bookId, String listUrl, String siteId, String bookName) {
        this.loading = false;
        this.chapters = null;
        this.sourceFlag = 0;
        this.bookId = bookId;
        this.listUrl = listUrl;
        this.siteId = siteId;
        this.bookName = bookName;
        this.chapterListCache = new ChapterCatalogManager();
        this.remoteListCache = new ChapterCatalogManager();
        this.totalChapters = 0;
        // With no logged-in user, sourceKey stays null and matchesSource is always false for this
        // instance.
        UserInfo currentUserInfo = UserInfoManager.getCurrentUserInfo();
        if (currentUserInfo != null) {
            this.sourceKey = currentUserInfo.getUserIdValue();
            this.sourceFlag = currentUserInfo.getLoginType();
        }
    }

    /**
     * Always builds a fresh manager, which drops any cached pages and purchase set of the previous
     * one.
     */
    public static ChapterListManager create(String bookId, String listUrl, String siteId, String bookName) {
        instance = new ChapterListManager(bookId, listUrl, siteId, bookName);
        return instance;
    }

    /**
     * Returns null when no manager exists, or when the account has changed since it was created.
     */
    public static ChapterListManager current() {
        return (instance == null || !instance.matchesSource(UserInfoManager.getCurrentUserInfo())) ? null : instance;
    }

    /**
     * A match needs the same user id value and the same login type.
     */
    public boolean matchesSource(UserInfo userInfo) {
        return userInfo != null && this.sourceKey != null && this.sourceKey.equals(userInfo.getUserIdValue()) && this.sourceFlag == userInfo.getLoginType();
    }

    /**
     * Fetched lazily once and then reused. If the fetch throws, the field stays null and the next
     * call tries again.
     */
    private Set<String> loadPurchasedIds() {
        if (this.purchasedIds == null) {
            try {
                this.purchasedIds = PaymentUtils.getPurchasedChapters(this.bookId, false);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return this.purchasedIds;
    }

    /**
     * A chapter counts as bought when its chapter id or its NovelBkCrid is in the purchased set;
     * null input or a missing set gives false.
     */
    public boolean isChapterPurchased(ChapterInfo chapterInfo) {
        Set<String> purchased = loadPurchasedIds();
        return chapterInfo != null && purchased != null && (purchased.contains(chapterInfo.getChapterId()) || purchased.contains(chapterInfo.getNovelBkCrid()));
    }

    /**
     * Chooses the viewer from the file suffix: .txt opens TextViewerActivity, .zip uses the intent
     * from ZipCompressFile started for result with request code 0, and any other suffix does
     * nothing.
     */
    public static void openReader(Activity activity, String str, int i, String str2, String str3, String str4) {
        Bundle bundle = new Bundle();
        if (str.endsWith(".txt")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", str);
            ReadingRecordDb readingRecordDb = new ReadingRecordDb();
            readingRecordDb.initDatabase();
            // Restores the last position from the first history row, reading column 2 as the
            // location and column 3 as the section offset; with no row, neither key is set.
            Cursor cursor = readingRecordDb.queryHistoryByFile(str);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bundle.putLong("location", cursor.getLong(2));
                bundle.putInt("sectOffset", cursor.getInt(3));
            }
            if (cursor != null) {
                cursor.close();
            }
            readingRecordDb.closeDatabase();
            bundle.putString("from", str4);
            bundle.putInt("chapterIndex", i);
            bundle.putString("siteID", str2);
            bundle.putString("bookID", str3);
            // These two flags go on the intent itself, outside the bundle, though the viewer
            // receives both.
            intent.putExtra("siteFlag", 1);
            intent.putExtra("ro", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } else if (str.endsWith(".zip")) {
            try {
                Intent createOpenIntent = ZipCompressFile.createOpenIntent(activity, str, bundle, 0);
                if (createOpenIntent != null) {
                    activity.startActivityForResult(createOpenIntent, 0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like openReader but skips the history lookup and adds auto-scroll, play, jump state,
     * source URL and return message extras.
     */
    public static void openReaderWithJump(Activity activity, String str, int i, String str2, String str3, String str4, String str5, String str6, boolean z, int i2, int i3) {
        Bundle bundle = new Bundle();
        if (str.endsWith(".txt")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", str);
            bundle.putBoolean("key_auto_scroll", z);
            bundle.putInt("key_auto_playbook", i2);
            bundle.putString("from", str4);
            bundle.putInt("chapterIndex", i);
            bundle.putString("siteID", str2);
            bundle.putString("bookID", str3);
            bundle.putString("key_primeval_url", str5);
            bundle.putInt("key_jump_state", i3);
            intent.putExtra("siteFlag", 1);
            intent.putExtra("ro", true);
            intent.putExtra("returnMsg", str6);
            intent.putExtras(bundle);
            // When the caller is already a TextViewerActivity, it reloads in place instead of
            // stacking a new activity.
            if (activity == null || !(activity instanceof TextViewerActivity)) {
                activity.startActivity(intent);
            } else {
                ((TextViewerActivity) activity).reloadFromIntent(null, intent);
            }
        } else if (str.endsWith(".zip")) {
            try {
                Intent createOpenIntent = ZipCompressFile.createOpenIntent(activity, str, bundle, 0);
                if (createOpenIntent != null) {
                    activity.startActivityForResult(createOpenIntent, 0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also accepts .NDE files for the text viewer. Here i2 becomes key_jump_state and i3 becomes
     * key_auto_playbook, the reverse of the order used by openReaderWithJump.
     */
    public static void openReaderAutoScroll(Activity activity, String str, int i, String str2, String str3, String str4, String str5, boolean z, int i2, int i3) {
        Bundle bundle = new Bundle();
        if (str.endsWith(".txt") || str.endsWith(".NDE")) {
            Intent intent = new Intent(activity, TextViewerActivity.class);
            bundle.putString("absolutePath", str);
            bundle.putBoolean("key_auto_scroll", z);
            bundle.putInt("key_auto_playbook", i3);
            bundle.putInt("key_jump_state", i2);
            bundle.putString("from", str4);
            bundle.putInt("chapterIndex", i);
            bundle.putString("siteID", str2);
            bundle.putString("bookID", str3);
            bundle.putString("key_primeval_url", str5);
            intent.putExtra("siteFlag", 1);
            intent.putExtra("ro", true);
            intent.putExtras(bundle);
            // AppUtils decides from the activity and the play mode whether to reuse the current
            // viewer.
            if (AppUtils.isTextViewerActivity(activity, i3)) {
                ((TextViewerActivity) activity).reloadFromIntent(null, intent);
            } else {
                activity.startActivity(intent);
            }
        } else if (str.endsWith(".zip")) {
            try {
                Intent createOpenIntent = ZipCompressFile.createOpenIntent(activity, str, bundle, 0);
                if (createOpenIntent != null) {
                    activity.startActivityForResult(createOpenIntent, 0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops only the singleton; a running worker thread keeps its own reference and is not
     * stopped.
     */
    public static void clear() {
        instance = null;
    }

    /**
     * The load runs on the calling thread, so the flag only blocks nested calls made while a load
     * is already in progress.
     */
    public void requestLoad(int i, int i2, boolean z) {
        if (!this.loading) {
            this.loading = true;
            loadChapterList(i, i2, z);
        }
    }

    // The list is reloaded when the current index lies outside the loaded page and the cached copy is older than a minute.
    private boolean needsRefresh(int i) {
        // Builds the key the same way loadChapterList does, so the cache timestamp belongs to the
        // page holding index i.
        String chapterListUrl = NetParameters.getChapterListUrl(this.bookId, i / 20 + 1, 20, 0);
        return this.totalChapters != 0
                && (this.chapterIndex >= this.totalChapters || this.chapters == null || this.chapterIndex % 20 > this.chapters.length - 1)
                && System.currentTimeMillis() - this.chapterListCache.getCatalogModifiedTime(chapterListUrl, this.bookId, this.bookName) > 60000L;
    }

    /**
     * Main entry for reading chapter i. It first stops any prefetch and makes sure the page
     * holding i is loaded. It then renumbers that page's entries and either buys or opens the
     * chapter (z2 true) or only starts prefetching (z2 false). It returns the purchase result, or
     * null when nothing was bought or i is past the end.
     */
    public synchronized PurchaseResult readChapter(Activity activity, ShareCallback shareCallback, int i, boolean z, int i2, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, DrawableLoader drawableLoader) {
        // The old worker must be cancelled before new work starts, or two prefetch threads could
        // run over the same page array.
        synchronized (lock) {
            if (worker != null) {
                worker.setCancelled(true);
                ChapterListManager.worker = null;
            }
        }
        // When z is true the stored index is left as it was, which changes where later prefetching
        // starts.
        if (!z) {
            this.chapterIndex = i;
        }
        // Turns the absolute index into a 1-based page and an offset inside it, e.g. i=45 gives
        // page 3 and offset 5.
        int i4 = (i / 20) + 1;
        int i5 = i % 20;
        boolean needsRefresh = needsRefresh(i);
        if (i4 != this.chapterListPage || needsRefresh) {
            // Reloading the current page first refreshes totalChapters; if i is still past the
            // end, no chapter exists and null is returned.
            if (i4 != this.chapterListPage && this.totalChapters != 0 && i >= this.totalChapters) {
                requestLoad(this.chapterListPage, 1, needsRefresh);
                if (this.totalChapters != 0 && i >= this.totalChapters) {
                    this.pendingUrl = null;
                    return null;
                }
            }
            requestLoad(i4, 1, needsRefresh);
        }
        DebugLog.log("chapterIndex=" + i);
        DebugLog.log("currentRead=" + i5);
        int i6 = i;
        int i7 = i4;
        boolean z7 = false;
        // The first entry flagged as special takes the place of the requested chapter. Its array
        // slot becomes the index, the offset and page are worked out again from it, and z7 later
        // marks the result as auto-buy.
        if (this.chapters != null) {
            DebugLog.log("RObc.length=" + this.chapters.length);
            for (int i8 = 0; i8 <= this.chapters.length - 1; i8++) {
                if (this.chapters[i8].isSpecialChapter()) {
                    if (i > 0 && !needsRefresh) {
                        requestLoad(i8, 1, !needsRefresh);
                    }
                    int i9 = (i8 / 20) + 1;
                    i5 = i8 % 20;
                    this.chapterIndex = i8;
                    this.chapterListPage = this.chapters[i8].getPageIndex();
                    z7 = true;
                    i7 = i9;
                    i6 = i8;
                    break;
                }
            }
        }
        PurchaseResult purchaseResult;
        // Without z2 nothing is bought here. The page is renumbered, prefetching may start, and
        // null is returned.
        if (!z2) {
            if (this.chapters != null) {
                for (int i3 = 0; i3 <= this.chapters.length - 1; i3++) {
                    this.chapters[i3].setBookId(this.bookId);
                    this.chapters[i3].setCatalogId(this.bookName);
                    this.chapters[i3].setPageIndex(i7);
                    // Both branches give i6 - i5 + i3, so slots run on from the page start: with
                    // i6=45 and i5=5, slot 0 gets 40 and slot 7 gets 47.
                    if (i3 <= i5) {
                        this.chapters[i3].setChapterIndex(i6 - (i5 - i3));
                    } else {
                        this.chapters[i3].setChapterIndex((i3 - i5) + i6);
                    }
                }
                // The last page can hold fewer than 20 entries, so an offset past its end starts
                // no prefetch.
                if (i5 < this.chapters.length) {
                    ChapterPurchaser chapterPurchaser = new ChapterPurchaser(ResTypeParser.parseResType(this.listUrl));
                    if (z5 || z6) {
                        int prefetchFrom;
                        // PrefetchTask begins at start+1, so starting from chapterIndex-1 makes
                        // the current chapter the first one fetched, while z4 begins with the next
                        // chapter.
                        if (z4) {
                            prefetchFrom = this.chapterIndex;
                        } else {
                            prefetchFrom = this.chapterIndex - 1;
                        }
                        startPrefetch(chapterPurchaser, z3, prefetchFrom, drawableLoader);
                    }
                }
            }
            purchaseResult = null;
        } else if (this.chapters != null) {
            for (int i3 = 0; i3 <= this.chapters.length - 1; i3++) {
                this.chapters[i3].setBookId(this.bookId);
                this.chapters[i3].setCatalogId(this.bookName);
                this.chapters[i3].setPageIndex(i7);
                if (i3 <= i5) {
                    this.chapters[i3].setChapterIndex(i6 - (i5 - i3));
                } else {
                    this.chapters[i3].setChapterIndex((i3 - i5) + i6);
                }
            }
            // The offset falls beyond a short final page, so there is no chapter to buy.
            if (i5 > this.chapters.length - 1) {
                this.pendingUrl = null;
                purchaseResult = null;
            } else {
                ChapterPurchaser chapterPurchaser2 = new ChapterPurchaser(ResTypeParser.parseResType(this.listUrl));
                PurchaseResult purchase = chapterPurchaser2.purchase(activity, shareCallback, this.chapterListCache, this.chapters, i6, z3, drawableLoader);
                purchase.setPaid(z6);
                // The file path is kept and prefetching continues from the next chapter only for
                // status 6 when z5 or z6 is set.
                if (purchase.getStatusCode() != 6 || (!z5 && !z6)) {
                    this.pendingUrl = null;
                } else {
                    this.pendingUrl = purchase.getFilePath();
                    startPrefetch(chapterPurchaser2, z3, this.chapterIndex, drawableLoader);
                }
                if (z7) {
                    purchase.setAutoBuy(true);
                }
                purchaseResult = purchase;
            }
        } else {
            purchaseResult = null;
        }
        return purchaseResult;
    }

    /**
     * Shares the purchaser and page array with the new thread; readChapter's cancel step is what
     * stops it later.
     */
    private void startPrefetch(ChapterPurchaser chapterPurchaser, boolean z, int i, DrawableLoader drawableLoader) {
        synchronized (lock) {
            ChapterListManager.worker = new PrefetchTask(this, i, chapterPurchaser, z, drawableLoader);
            ChapterListManager.worker.start();
        }
    }

    /**
     * Only mode 1, a page fetch, does anything; any other mode just clears the loading flag.
     */
    private void loadChapterList(int i, int i2, boolean z) {
        switch (i2) {
            case 1:
                this.listUrl = NetParameters.getChapterListUrl(this.bookId, i, 20, 0);
                try {
                    // If this throws, chapters keeps the previous page. A null return clears it
                    // and leaves chapterListPage unchanged.
                    this.chapters = this.chapterListCache.loadChapters(this.listUrl, this.bookId, this.bookName, z);
                } catch (Exception e) {
                    Logger.e(e);
                }
                if (this.chapters != null) {
                    this.chapterListPage = i;
                }
                // The count and full flag are read back from the cache even when the load failed,
                // so they may describe an earlier fetch.
                this.totalChapters = this.chapterListCache.getRecordNum();
                this.listComplete = this.chapterListCache.isFull();
                break;
            default:
                break;
        }
        // Must run on every path, or requestLoad would refuse all later loads.
        this.loading = false;
    }

    public ChapterInfo[] getChapters() {
        return this.chapters;
    }

    public int getCurrentPage() {
        return this.chapterListPage;
    }

    public String getBookName() {
        return this.bookName;
    }

    public String getBookId() {
        return this.bookId;
    }

    public int getTotalChapters() {
        return this.totalChapters;
    }

    public boolean isListComplete() {
        return this.listComplete;
    }

    public void setChapterIndex(int i) {
        this.chapterIndex = i;
    }

    public String getListUrl() {
        return this.listUrl;
    }

    /**
     * Builds "/download/<decoded catalog id, or book id when that is empty>/<name><extension>". A
     * name already ending in .gif is kept as it is. The path is returned only if some version of
     * the file exists.
     */
    public static synchronized String getChapterFilePath(ChapterInfo chapterInfo) {
        String str = null;
        if (chapterInfo != null) {
            String bookId = chapterInfo.getBookId();
            String catalogId = chapterInfo.getCatalogId();
            String decodeValue = AppUtils.decodeValue(!TextUtils.isEmpty(catalogId) ? catalogId : bookId);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("/download/");
            stringBuilder.append(decodeValue);
            String chapterName = chapterInfo.getChapterName();
            if (!chapterName.endsWith(".gif")) {
                chapterName = chapterName + chapterInfo.getFileExtension();
            }
            stringBuilder.append(File.separator).append(chapterName);
            str = resolveChapterFile(stringBuilder.toString());
        }
        return str;
    }

    /**
     * Checks files through StoragePaths.resolvePath but returns the unresolved relative path. For
     * a .zip name it never checks the archive itself; it returns the .txt sibling, then the .gif
     * sibling, or null. Note that replace changes every ".zip" in the path.
     */
    public static synchronized String resolveChapterFile(String str) {
        String str2 = null;
        if (str.endsWith(".zip")) {
            String replace = str.replace(".zip", ".txt");
            if (new File(StoragePaths.resolvePath(replace)).exists()) {
                str2 = replace;
            } else {
                replace = str.replace(".zip", ".gif");
                if (new File(StoragePaths.resolvePath(replace)).exists()) {
                    str2 = replace;
                }
            }
        } else if (new File(StoragePaths.resolvePath(str)).exists()) {
            return str;
        }
        return str2;
    }

    /**
     * Unpacks the first entry of an archive next to it, named after str2; any non-zip path is
     * returned unchanged.
     */
    public static String extractChapterFromZip(String str, String str2) {
        if (str.endsWith(".zip")) {
            StorageResult resolveStorageFile = StoragePaths.resolveStorageFile(AppUtils.decodeValue(str), 0L);
            // Prefers the copy on external storage and falls back to the app data path.
            String externalPath = resolveStorageFile.isExternalExists() ? resolveStorageFile.getExternalPath() : resolveStorageFile.getDataPath();
            ZipCompressFile zipCompressFile = new ZipCompressFile(externalPath);
            String targetPath;
            try {
                String str3 = (String) zipCompressFile.getFileList().get(0);
                // Keeps the entry's suffix from its first dot, e.g. entry "a.txt", str2 "ch5" and
                // archive "/x/y/b.zip" give "/x/y/ch5.txt". An empty list or a name without a dot
                // ends in the catch and returns null.
                str3 = str3.substring(str3.indexOf("."));
                str3 = str2 + str3;
                targetPath = externalPath.substring(0, externalPath.lastIndexOf("/")) + "/" + str3;
            } catch (Exception e) {
                Logger.e("deCompressZip error @@@@@@@@@");
                return null;
            }
            // A .gif target is written to the archive's own path with .zip changed to .gif instead
            // of the str2 name.
            str = zipCompressFile.extractFirstEntry(targetPath.endsWith(".gif") ? externalPath.replace(".zip", ".gif") : targetPath, true);
        }
        return str;
    }

    /**
     * Errors are only logged, and the database is closed whatever happens.
     */
    public static void saveReadPosition(String str, int i, String str2) {
        ReadingRecordDb readingRecordDb = new ReadingRecordDb();
        try {
            readingRecordDb.initDatabase();
            // The old entry is deleted first, so each key keeps a single saved position.
            readingRecordDb.deleteChapterListEntry(str);
            readingRecordDb.saveChapterListEntry(str, i, str2);
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            readingRecordDb.closeDatabase();
        }
    }

    /**
     * Searches by the absolute index assigned during renumbering, not by array slot, so it finds
     * only chapters on the loaded page.
     */
    public ChapterInfo getChapterByIndex(int i) {
        if (this.chapters == null || this.chapters.length == 0) {
            return null;
        }
        for (ChapterInfo chapterInfo : this.chapters) {
            if (chapterInfo.getChapterIndex() == i) {
                return chapterInfo;
            }
        }
        return null;
    }
}
