/*
 * Buys a discounted batch of chapters and then downloads them page by page, 20 chapters per page.
 * The calls must come in order. setRange fixes the chapter and page range, and onChapterList picks
 * the current chapter. isAllowed queries the discounted price and stores the returned order id as
 * the download path. isReady then buys with that path and keeps the chapter URL map and
 * pageOffset. After that, downloadNext fetches one page per call while hasMore holds, downloads
 * the chapters that have no local file and reports progress to the listener.
 */
package com.baidu.shucheng91.zone.purchase;

import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.NumberChecker;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.util.HashMap;

public class DiscountChapterDownloadTask extends ChapterAdvancer {
    /**
     * Comes from the batch purchase extras in isReady. downloadNext reads it with a chapter's
     * getNovelBkCrid value to get the zip URL of a licensed chapter.
     */
    private HashMap<String, String> chapterUrlMap;
    private ChapterInfo currentChapter;
    private int startPage = 1;
    /**
     * This is the next page to fetch. downloadNext increments it before loading, and hasMore
     * compares it with endPage, inclusive.
     */
    private int currentPage = 1;
    private int endPage = 1;
    /**
     * -1 is not a valid array index, so setRange must run before onChapterList.
     */
    private int chapterIndex = -1;
    private int totalPages;
    /**
     * Holds how many pages past startPage the purchase covers; downloadNext sets endPage to
     * startPage plus this value.
     */
    private int pageOffset = 0;

    public DiscountChapterDownloadTask(String bookId, String bookKey) {
        super(bookId, bookKey);
    }

    /**
     * selectedPage is ignored.
     */
    public void setRange(int chapterIndex, int startPage, int endPage, int selectedPage) {
        this.chapterIndex = chapterIndex;
        this.startPage = startPage;
        // currentPage restarts at startPage, so a reused task fetches again from the start of the
        // range.
        this.currentPage = startPage;
        this.endPage = endPage;
    }

    @Override
    public void onChapterList(ChapterInfo[] chapters, String down) {
        // Stores the calcChapterIndex result for the chosen chapter and current page, with page
        // size 20; sleepBriefly later derives from it.
        totalPages = DownloadTaskManager.calcChapterIndex(chapterIndex, currentPage, 20);
        // When the list is non-empty, chapterIndex must lie inside it. A null or empty list leaves
        // currentChapter null, which makes isAllowed and isReady return false.
        currentChapter = chapters == null || chapters.length <= 0 ? null : chapters[chapterIndex];
    }

    @Override
    public boolean isAllowed(boolean confirm) {
        if (currentChapter == null) return false;
        boolean allowed = false;
        // Queries the discounted total for the current chapter, passing the title, source URL,
        // pause flag and the resolved /temp/download.xml path.
        ResultMessage result = PaymentUtils.sumBatchPurchase(NetParameters.getDiscountSumPriceUrl(
                getChapterTitle(), currentChapter.getBookId(), currentChapter.getChapterId(),
                getSourceUrl(), isPaused()), null,
                StoragePaths.resolvePath("/temp/download.xml"), true);
        // On status 5, the order id becomes the download path that isReady needs. With an empty
        // title the purchase is allowed at once; otherwise it is allowed only when confirm is
        // true.
        if (result.getStatus() == 5) {
            String id = result.getTitle();
            setDownloadPath(result.getOrderId());
            allowed = TextUtils.isEmpty(id) || confirm;
        } else if (result.getStatus() == -12) {
            String price = result.getMessage();
            // Numeric codes 10002, 10001 and 9 keep the activity open and only reach the listener.
            // Any other number shows a payment failure and finishes. A non-numeric message does
            // neither.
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
            // On status -9, a payment failure is shown if user info loads and a network error
            // otherwise; either way the activity finishes.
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
        // A confirmed status-5 call is always allowed, so the result is reported exactly when
        // allowed is false. For example, status 5 with a non-empty title and confirm false reports
        // it, so the caller can ask the user.
        if ((!confirm || result.getStatus() != 5) && !allowed && listener != null) {
            listener.onPurchaseResult(result);
        }
        return allowed;
    }

    @Override
    public boolean isReady() {
        boolean ready = false;
        if (currentChapter != null) {
            // Buys with the order id that isAllowed stored as the download path, so a successful
            // isAllowed must come first.
            ResultMessage result = PaymentUtils.batchPurchase(
                    NetParameters.getDiscountBatchPurchaseUrl(getDownloadPath()), null,
                    StoragePaths.resolvePath("/temp/download.xml"), true);
            if (result.getStatus() == 5) {
                chapterUrlMap = result.getExtras();
                if (chapterUrlMap != null && !chapterUrlMap.isEmpty()) {
                    // The map's keys are recorded as purchased chapters of this book.
                    PaymentUtils.addPurchasedChapters(getBookId(), chapterUrlMap.keySet());
                }
                // max is the result code plus getDownloadDir plus one, and pageOffset is max
                // divided by 20 rounded up, minus one, floored at 0. For example, code 30 with
                // getDownloadDir 5 gives max 36, then 2 pages, then pageOffset 1.
                int max = result.getResultCode() + getDownloadDir() + 1;
                pageOffset = (max % 20 == 0 ? max / 20
                        : max / 20 + 1) - 1;
                pageOffset = pageOffset > 0 ? pageOffset : 0;
                setChapterUrl(result.getTradeNo());
                ready = true;
            } else {
                // Unlike isAllowed, only codes 10002 and 10001 keep the activity open here, and
                // status -9 always shows a payment failure. Every failure reaches the listener
                // below.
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
            }
        }
        return ready;
    }

    @Override
    public void downloadNext() throws Exception {
        // Each call loads one page of 20 at currentPage and advances currentPage first, so hasMore
        // moves on even if loading throws.
        String url = NetParameters.getChapterListUrl(getBookId(), currentPage, 20, 0);
        ++currentPage;
        ChapterInfo[] chapters = buyer.loadChapters(url, getBookId(), getBookKey());
        // Recomputes endPage from pageOffset, replacing the endPage that setRange gave.
        endPage = startPage + pageOffset;
        // An empty or null page throws after a toast that is chosen by network availability,
        // ending this call.
        if (chapters == null || chapters.length <= 0) {
            Toaster.showResource(DownloadManager.isNetworkAvailable()
                    ? R.string.network_error : R.string.common_message_netConnectFail);
            throw new Exception("download fail!");
        }
        for (int i = 0; i < chapters.length; ++i) {
            ChapterInfo chapter = chapters[i];
            // Network availability is rechecked before each chapter; losing it aborts the page by
            // throwing.
            if (!DownloadManager.isNetworkAvailable()) {
                Toaster.showResource(DownloadManager.isNetworkAvailable()
                        ? R.string.network_error : R.string.common_message_netConnectFail);
                throw new Exception("net connect fail");
            }
            // Only chapters that canDownload accepts and that have no local file path are fetched;
            // the others still count toward progress.
            if (null != chapter && canDownload(chapter)) {
                if (TextUtils.isEmpty(ChapterListManager.getChapterFilePath(chapter))) {
                    String bookId = chapter.getNovelBkCrid();
                    String chapterId = chapter.getChapterName();
                    String taskKey = DownloadTaskManager.buildKey(bookId, chapterId);
                    // A licensed chapter downloads as a zip from the purchase map, keyed by
                    // getNovelBkCrid; the others go through downloadChapter.
                    if (chapter.isLicensed()) {
                        url = chapterUrlMap.get(bookId);
                        downloadZipChapter(bookId, chapterId, url, chapter.getPageIndex());
                    } else {
                        downloadChapter(chapter);
                    }
                    DownloadTaskManager.removeState(taskKey);
                    if (listener != null) {
                        listener.onChapterDownloaded(chapter.getPageIndex(), taskKey);
                    }
                    // A stop request breaks out after this chapter, which skips its progress
                    // update and advance.
                    if (!running) break;
                }
            }
            int currentProgress = 0;
            if (null != listener) {
                // The first page fetched makes the difference 1, since currentPage is already
                // incremented. Chapters up to getDownloadDir are skipped, and continue also skips
                // advance. Progress then scales the remaining chapters and divides by the number
                // of pages in the range.
                if (currentPage - startPage == 1) {
                    if (i <= getDownloadDir()) continue;
                    int tmp = DownloadTaskManager.calcChapterIndex(chapters.length, startPage, 20);
                    currentProgress = ((i - getDownloadDir()) * 100 / (tmp - sleepBriefly()))
                            / (endPage - startPage <= 0 ? 1 : (endPage - startPage + 1));
                } else if (currentPage - startPage > 1) {
                    // On later pages, progress is this page's share plus the pages already done.
                    // For example, with startPage 1, endPage 3, currentPage 3 and i 9 of 20:
                    // (10*100/20)/3 + (1*100)/3 = 16 + 33 = 49.
                    currentProgress = ((i + 1) * 100 / chapters.length) /
                            (endPage - startPage <= 0 ? 1 : (endPage - startPage + 1)) +
                            (((currentPage - startPage - 1) * 100) /
                                    (endPage - startPage <= 0 ? 1 : (endPage - startPage + 1)));
                }
                listener.onBalanceUpdated(currentProgress);
                updateProgress(currentProgress);
            }
            // Runs once for each chapter that is neither skipped on the first page nor cut off by
            // a stop.
            advance();
        }
        int currentProgress = 0;
        if (listener != null && running) {
            // After a full page, progress is pages done over pages in the range. For example,
            // startPage 1, endPage 3 and currentPage 3 give 2*100/3 = 66.
            currentProgress = ((currentPage - startPage) * 100 /
                    (endPage - startPage > 0 ? (endPage - startPage + 1) : 1));
            listener.onBalanceUpdated(currentProgress);
            updateProgress(currentProgress);
        }
    }

    @Override
    public void notifyEnd() {
        super.notifyEnd();
        // After the base end handling, clearStates complements the per-chapter removeState calls
        // in downloadNext.
        DownloadTaskManager.clearStates();
    }

    @Override
    public boolean hasMore() {
        // The test is inclusive: with startPage and endPage both 1, exactly one page is fetched.
        return currentPage <= endPage;
    }

    @Override
    public String getSourceName() {
        return super.getSourceName();
    }

    public int getDownloadDir() {
        // Is one less while paused. It is used as the first-page skip bound and in the pageOffset
        // sum.
        return isPaused() ? chapterIndex - 1 : chapterIndex;
    }

    public int sleepBriefly() {
        // Is totalPages, or one less while paused; first-page progress subtracts it from the
        // page's calcChapterIndex value.
        return isPaused() ? totalPages - 1 : totalPages;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }
}
