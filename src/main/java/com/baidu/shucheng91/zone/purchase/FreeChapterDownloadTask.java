/*
 * Downloads every not-yet-stored chapter of a book page by page, 20 chapters per server page,
 * taking licensed chapters through buyChapter once they are recorded as purchased and others
 * through downloadChapter. isReady resets the page cursor, each downloadNext loads the next page
 * and works through its chapters, and hasMore continues until the page count reported by the buyer
 * is passed. A licensed chapter not yet purchased stops the advance.
 */
package com.baidu.shucheng91.zone.purchase;

import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.zone.ResTypeParser;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;

public class FreeChapterDownloadTask extends ChapterAdvancer {
    /**
     * nextPage is the 1-based page to load next; totalPages is refreshed from buyer.getPageNum
     * after each load.
     */
    private int nextPage = 1;
    private int totalPages = 1;

    public FreeChapterDownloadTask(String bookId, String bookKey) {
        super(bookId, bookKey);
    }

    @Override
    public boolean isReady() {
        this.nextPage = 1;
        this.totalPages = 1;
        // ready holds the failure case here: a missing buyer, book id or book key makes isReady
        // return false.
        boolean ready = this.buyer == null || TextUtils.isEmpty(this.getBookId()) || TextUtils.isEmpty(this.getBookKey());
        if (!ready) {
            this.setChapterUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
        }
        return !ready;
    }

    @Override
    public void downloadNext() throws Exception {
        int downloaded = 0;
        String bookId = this.getBookId();
        String nextPageUrl = NetParameters.getChapterListUrl(bookId, this.nextPage, 20, 0);
        // Incremented before the load, so while this page is processed nextPage is one past it.
        this.nextPage++;
        ChapterInfo[] chapterInfos = this.buyer.loadChapters(nextPageUrl, this.getBookId(), this.getBookKey());
        this.totalPages = this.buyer.getPageNum();
        if (chapterInfos != null && chapterInfos.length > 0) {
            for (ChapterInfo info : chapterInfos) {
                downloaded++;
                if (!DownloadManager.isNetworkAvailable()) {
                    // Losing the network mid-page aborts with an exception naming the book key and
                    // page.
                    throw new Exception("net connect fail: bookname: " + this.getBookKey() + ", pageIndex: " + this.nextPage);
                }
                if (info != null && this.canDownload(info) && TextUtils.isEmpty(ChapterListManager.getChapterFilePath(info))) {
                    if (info.isLicensed()) {
                        if (!PaymentUtils.isChapterPurchased(bookId, ResTypeParser.parseResType(this.getSourceName()), info)) {
                            this.stopAdvance(true);
                            break;
                        }
                        this.buyChapter(info, true);
                    } else {
                        this.downloadChapter(info);
                    }
                    String key = DownloadTaskManager.buildKey(info.getNovelBkCrid(), info.getChapterName());
                    DownloadTaskManager.removeState(key);
                    if (this.listener != null) {
                        this.listener.onChapterDownloaded(info.getPageIndex(), key);
                    }
                    // Stops working through the page once the task is no longer running.
                    if (!this.running) {
                        break;
                    }
                }

                if (this.listener != null) {
                    // Combines the fraction of this page with the pages already done. Example: 3
                    // pages, on page 2 (nextPage 3) after 10 of 20 chapters: 10 * 100 / 20 / 3 =
                    // 16, plus (3 - 2) * 100 / 3 = 33, gives 49.
                    int mark = (int) (downloaded * 100.0F / chapterInfos.length / this.totalPages);
                    if (this.nextPage > 2) {
                        mark += ((this.nextPage - 2) * 100) / this.totalPages;
                    }
                    this.listener.onBalanceUpdated(mark);
                    this.updateProgress(mark);
                }
                this.advance();
            }
            if (this.listener != null && this.running) {
                // After a full page the mark snaps to pages completed; example: nextPage 3 of 3
                // gives 200 / 3 = 66.
                int mark = ((this.nextPage - 1) * 100) / this.totalPages;
                this.listener.onBalanceUpdated(mark);
                this.updateProgress(mark);
            }
        } else {
            // An empty or failed page shows a toast chosen by whether the network is up, then
            // throws to end this step.
            Toaster.showResource(DownloadManager.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
            throw new Exception("download fail!");
        }
    }

    @Override
    public void notifyEnd() {
        super.notifyEnd();
        DownloadTaskManager.clearStates();
    }

    @Override
    public boolean hasMore() {
        // Example: after page 3 of 3 is loaded nextPage is 4, so there is no more.
        return this.nextPage <= this.totalPages;
    }

    @Override
    public String getSourceName() {
        return super.getSourceName();
    }
}
