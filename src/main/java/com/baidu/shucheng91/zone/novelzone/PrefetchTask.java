/*
 * Background prefetch of the chapters that follow a start index, run as a worker thread of
 * ChapterListManager. Each step targets the next absolute index and stops at the book's end. A
 * target inside the loaded page is taken from the owner's array; otherwise the next page is
 * fetched through the remote list cache and numbered. Chosen chapters go through ChapterPurchaser
 * with no activity or share callback. Cancellation is checked only between steps, so a purchase
 * already in progress finishes.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.purchase.ChapterPurchaser;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.zone.ZoneHelper;
import com.nd.android.pandareaderlib.util.Logger;

class PrefetchTask extends CancellableThread {
    final boolean autoStart;
    final DrawableLoader callback;
    final ChapterPurchaser loader;
    final int startIndex;

    PrefetchTask(ChapterListManager chapterListManager, int i, ChapterPurchaser chapterPurchaser, boolean z, DrawableLoader drawableLoader) {
        super(chapterListManager);
        this.startIndex = i;
        this.loader = chapterPurchaser;
        this.autoStart = z;
        this.callback = drawableLoader;
    }

    @Override
    public void run() {
        // 19 is Android's lowest thread priority, so prefetching gives way to the UI.
        android.os.Process.setThreadPriority(19);
        try {
            int i2 = this.startIndex;
            // Takes the owner's array and page once; a reload in the owner during the run is not
            // seen.
            ChapterInfo[] chapterInfoArr2 = this.owner.chapters;
            int length2 = chapterInfoArr2.length;
            int i3 = this.owner.chapterListPage + 1;
            // The value returned here sets how many chapters one run tries.
            int prefetchCount = ZoneHelper.defaultResType();
            for (int i4 = 0; i4 < prefetchCount && !isCancelled(); i4++) {
                ChapterInfo chapterInfo = null;
                // Targets start one past the start index: with startIndex 44, steps 0 and 1 fetch
                // 45 and 46.
                int targetIndex = (i2 + i4) + 1;
                // Reaching the book's last chapter ends the whole run, not just this step.
                if (targetIndex >= this.owner.totalChapters) {
                    return;
                }
                // The last entry's index marks the end of the loaded page.
                if (targetIndex <= chapterInfoArr2[chapterInfoArr2.length - 1].getChapterIndex()) {
                    for (int i = 0; i < length2; i++) {
                        if (chapterInfoArr2[i].getChapterIndex() == targetIndex) {
                            chapterInfo = chapterInfoArr2[i];
                            break;
                        }
                    }
                    // A chapter is fetched when it is free, already bought, or when
                    // ZoneHelper.needsPurchase allows this step.
                    if (chapterInfo != null && (!chapterInfo.isLicensed() || this.owner.isChapterPurchased(chapterInfo) || ZoneHelper.needsPurchase(i4))) {
                        this.loader.purchase(null, null, this.owner.chapterListCache, chapterInfoArr2, targetIndex, this.autoStart, this.callback);
                    }
                } else {
                    // The target lies on the next page of the list, so that page is fetched first.
                    String chapterListUrl = NetParameters.getChapterListUrl(this.owner.bookId, i3, 20, 0);
                    ChapterInfo[] chapterInfoArr = null;
                    try {
                        chapterInfoArr = this.owner.remoteListCache.loadChapters(chapterListUrl, this.owner.bookId, this.owner.bookName);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                    if (chapterInfoArr != null) {
                        for (int i = 0; i <= chapterInfoArr.length - 1; i++) {
                            chapterInfoArr[i].setBookId(this.owner.bookId);
                            chapterInfoArr[i].setCatalogId(this.owner.bookName);
                            chapterInfoArr[i].setPageIndex(i3);
                            // Pages are 1-based, so the page after page p starts at p*20: after
                            // page 3, slot 0 becomes index 60.
                            chapterInfoArr[i].setChapterIndex((this.owner.chapterListPage * 20) + i);
                        }
                        int length3 = chapterInfoArr.length;
                        for (int i = 0; i < length3; i++) {
                            if (chapterInfoArr[i].getChapterIndex() == targetIndex) {
                                chapterInfo = chapterInfoArr[i];
                                break;
                            }
                        }
                    }
                    // The purchase gets the next page's array and its cache, because the target
                    // index lives there.
                    if (chapterInfo != null && (!chapterInfo.isLicensed() || this.owner.isChapterPurchased(chapterInfo) || ZoneHelper.needsPurchase(i4))) {
                        this.loader.purchase(null, null, this.owner.remoteListCache, chapterInfoArr, targetIndex, this.autoStart, this.callback);
                    }
                }
            }
        } catch (Throwable th) {
            // Any error, including a missing page array, ends the run; it is only printed.
            th.printStackTrace();
        }
    }
}
