/*
 * Buys a batch for the current chapter, with the "all" argument, and then downloads chapters page
 * by page, 20 per page. setRange fixes the chapter and starting page, and onChapterList picks the
 * current chapter. isAllowed checks the summed price and stores the order id. isReady then buys
 * from the chapter's book and chapter ids and keeps the returned chapter URL map. After that,
 * downloadNext fetches one page per call while hasMore holds, takes endPage from the loader's page
 * count and reports progress to the listener.
 */
package com.baidu.shucheng91.zone.purchase;

import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.NumberChecker;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.util.HashMap;

public class PaidChapterDownloadTask extends ChapterAdvancer {
    /**
     * Filled by isReady from the purchase extras; licensed chapters look up their zip URL here by
     * getNovelBkCrid.
     */
    private HashMap<String, String> chapterUrlMap;
    private ChapterInfo currentChapter;
    private int startPage = 1;
    /**
     * This is the next page to fetch; hasMore compares it with endPage, inclusive.
     */
    private int currentPage = 1;
    private int endPage = 1;
    /**
     * Stays -1 until setRange runs, and onChapterList indexes with it, so setRange must come
     * first.
     */
    private int chapterIndex = -1;
    private int totalPages;
    private int pageOffset = 0;

    public PaidChapterDownloadTask(String bookId, String bookKey) {
        super(bookId, bookKey);
    }

    /**
     * currentPage restarts at startPage, and selectedPage is ignored.
     */
    public void setRange(int chapterIndex, int startPage, int endPage, int selectedPage) {
        this.chapterIndex = chapterIndex;
        this.startPage = startPage;
        this.currentPage = startPage;
        this.endPage = endPage;
    }

    @Override
    public void onChapterList(ChapterInfo[] chapters, String down) {
        // Stores the calcChapterIndex result for the chosen chapter and current page, size 20;
        // sleepBriefly derives from it.
        totalPages = DownloadTaskManager.calcChapterIndex(chapterIndex, currentPage, 20);
        // A null or empty list leaves currentChapter null, so isAllowed and isReady both return
        // false.
        currentChapter = chapters == null || chapters.length <= 0 ? null : chapters[chapterIndex];
    }

    @Override
    public boolean isAllowed(boolean confirm) {
        if (currentChapter == null) return false;
        boolean allowed = false;
        // Queries the summed price for the current chapter with the "all" argument, the source
        // URL, the pause flag and the resolved temp path.
        ResultMessage result = PaymentUtils.sumBatchPurchase(NetParameters.getSumPriceUrl(
                currentChapter.getBookId(), currentChapter.getChapterId(),
                "all", getSourceUrl(), isPaused()), null,
                StoragePaths.resolvePath("/temp/download.xml"), true);
        // On status 5, the order id is stored. With an empty title the purchase is allowed at
        // once; with a title it is allowed only when confirm is true.
        if (result.getStatus() == 5) {
            String id = result.getTitle();
            setDownloadPath(result.getOrderId());
            allowed = TextUtils.isEmpty(id) || confirm;
        } else if (result.getStatus() == -12) {
            String price = result.getMessage();
            // Numeric codes 10002, 10001 and 9 leave the activity open. Any other number shows a
            // payment failure and finishes. Non-numeric messages do neither.
            if (NumberChecker.isNumeric(price)) {
                int priceValue = Integer.parseInt(price);
                if (priceValue != 10002 &&
                        priceValue != 10001 &&
                        priceValue != 9) {
                    Toaster.showResource(R.string.pay_fail);
                    finishActivity();
                }
            }
        } else if (result.getStatus() == -9) {
            // On status -9, the toast depends on whether user info loads, and the activity
            // finishes in both cases.
            if (UserInfoManager.loadUserInfo()) {
                Toaster.showResource(R.string.pay_fail);
            } else {
                Toaster.showResource(R.string.network_error);
            }
            finishActivity();
        } else {
            Toaster.showResource(R.string.network_error);
            finishActivity();
        }
        // A confirmed status 5 is always allowed, so this reports the result exactly when allowed
        // is false. For example, a titled status 5 with confirm false is reported.
        if ((!confirm || result.getStatus() != 5) && !allowed && listener != null) {
            listener.onPurchaseResult(result);
        }
        return allowed;
    }

    @Override
    public boolean isReady() {
        boolean ready = true;
        if (currentChapter == null) {
            ready = false;
        } else {
            // The purchase URL is built from the current chapter, not from the stored order id, so
            // it does not depend on the download path set in isAllowed.
            ResultMessage result = PaymentUtils.batchPurchase(NetParameters.getBatchPurchaseUrl(
                    currentChapter.getBookId(), currentChapter.getChapterId(),
                    "all", getSourceUrl(), isPaused()), null,
                    StoragePaths.resolvePath("/temp/download.xml"), true);
            if (result.getStatus() == 5) {
                chapterUrlMap = result.getExtras();
                if (chapterUrlMap != null && !chapterUrlMap.isEmpty()) {
                    // The map's keys are marked as purchased chapters of this book.
                    PaymentUtils.addPurchasedChapters(getBookId(), chapterUrlMap.keySet());
                }
                // On success, the chapter URL is set to the start_free_chapter_download string.
                setChapterUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
            } else {
                // Here only 10002 and 10001 spare the activity, and status -9 always shows a
                // payment failure; every failure then reaches the listener.
                if (result.getStatus() == -12) {
                    String price = result.getMessage();
                    if (NumberChecker.isNumeric(price)) {
                        int priceValue = Integer.parseInt(price);
                        if (priceValue != 10002 &&
                                priceValue != 10001) {
                            Toaster.showResource(R.string.pay_fail);
                            finishActivity();
                        }
                    }
                } else if (result.getStatus() == -9) {
                    Toaster.showResource(R.string.pay_fail);
                    finishActivity();
                }
                if (listener != null) {
                    listener.onPurchaseResult(result);
                }
                ready = false;
            }
        }
        return ready;
    }

    @Override
    public void downloadNext() throws Exception {
        // Each call loads one page of 20 at currentPage, advancing currentPage before the load so
        // hasMore progresses even if it throws.
        String url = NetParameters.getChapterListUrl(getBookId(), currentPage, 20, 0);
        ++currentPage;
        ChapterInfo[] chapters = buyer.loadChapters(url, getBookId(), getBookKey());
        // endPage is taken from buyer after each load, so hasMore follows the latest page count
        // and not setRange's endPage.
        endPage = buyer.getPageNum();
        // An empty or null page throws after a toast that depends on network availability.
        if (chapters == null || chapters.length <= 0) {
            Toaster.showResource(DownloadManager.isNetworkAvailable()
                    ? R.string.network_error : R.string.common_message_netConnectFail);
            throw new Exception("download fail!");
        }
        for (int i = 0; i < chapters.length; ++i) {
            ChapterInfo chapter = chapters[i];
            // The network is checked before every chapter; losing it throws and aborts the page.
            if (!DownloadManager.isNetworkAvailable()) {
                Toaster.showResource(DownloadManager.isNetworkAvailable()
                        ? R.string.network_error : R.string.common_message_netConnectFail);
                throw new Exception("net connect fail");
            }
            // Only chapters that canDownload accepts and that have no local file are downloaded;
            // the rest still advance progress.
            if (null != chapter && canDownload(chapter)) {
                if (TextUtils.isEmpty(ChapterListManager.getChapterFilePath(chapter))) {
                    String novelBkCrid = chapter.getNovelBkCrid();
                    String chapterId = chapter.getChapterName();
                    String taskKey = DownloadTaskManager.buildKey(novelBkCrid, chapterId);
                    // Licensed chapters download as a zip, using the URL mapped to getNovelBkCrid;
                    // the others use downloadChapter.
                    if (chapter.isLicensed()) {
                        url = chapterUrlMap.get(novelBkCrid);
                        downloadZipChapter(novelBkCrid, chapterId, url, chapter.getPageIndex());
                    } else {
                        downloadChapter(chapter);
                    }
                    DownloadTaskManager.removeState(taskKey);
                    if (listener != null) {
                        listener.onChapterDownloaded(chapter.getPageIndex(), taskKey);
                    }
                    // When running is cleared, the loop ends after this chapter, skipping its
                    // progress and advance.
                    if (!running) break;
                }
            }
            int currentProgress = 0;
            if (null != listener) {
                // The first page gives a difference of 1 because currentPage was already
                // incremented. Chapters up to getDownloadDir are skipped without advance, and the
                // rest scale progress across the pages in the range.
                if (currentPage - startPage == 1) {
                    if (i <= getDownloadDir()) continue;
                    int tmp = DownloadTaskManager.calcChapterIndex(chapters.length, startPage, 20);
                    currentProgress = ((i - getDownloadDir()) * 100 / (tmp - sleepBriefly()))
                            / (endPage - startPage <= 0 ? 1 : (endPage - startPage + 1));
                } else if (currentPage - startPage > 1) {
                    // On later pages, progress is this page's share plus the completed pages. For
                    // example, startPage 1, endPage 2, currentPage 3, i 19 of 20: (20*100/20)/2 +
                    // (1*100)/2 = 50 + 50 = 100.
                    currentProgress = ((i + 1) * 100 / chapters.length) /
                            (endPage - startPage <= 0 ? 1 : (endPage - startPage + 1)) +
                            (((currentPage - startPage - 1) * 100) /
                                    (endPage - startPage <= 0 ? 1 : (endPage - startPage + 1)));
                }
                listener.onBalanceUpdated(currentProgress);
                updateProgress(currentProgress);
            }
            advance();
        }
        int currentProgress = 0;
        if (listener != null && running) {
            // After a full page, progress is pages done over pages in range. For example,
            // startPage 1, endPage 4, currentPage 3 gives 2*100/4 = 50.
            currentProgress = ((currentPage - startPage) * 100 /
                    (endPage - startPage > 0 ? (endPage - startPage + 1) : 1));
            listener.onBalanceUpdated(currentProgress);
            updateProgress(currentProgress);
        }
    }

    @Override
    public void notifyEnd() {
        super.notifyEnd();
        // After the base end handling, clearStates follows the per-chapter removeState calls made
        // in downloadNext.
        DownloadTaskManager.clearStates();

    }

    @Override
    public boolean hasMore() {
        // The comparison is inclusive, so a range with startPage equal to endPage fetches one
        // page.
        return currentPage <= endPage;
    }

    @Override
    public String getSourceName() {
        return super.getSourceName();
    }

    public int getDownloadDir() {
        // Is one less while paused; it bounds which first-page chapters are skipped for progress.
        return isPaused() ? chapterIndex - 1 : chapterIndex;
    }

    public int sleepBriefly() {
        // Is totalPages, or one less while paused; first-page progress subtracts it from the
        // page's calcChapterIndex value.
        return isPaused() ? totalPages - 1 : totalPages;
    }
}
