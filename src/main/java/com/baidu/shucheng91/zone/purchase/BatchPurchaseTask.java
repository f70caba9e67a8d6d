/*
 * Collects up to 20 chapters of a book that have no local file, starting from a chosen chapter
 * index and page range, prices and buys them as one batch, then downloads them one per
 * downloadNext call. onChapterList fills the shared chapters list, first from the chapter array it
 * is handed and then from further server pages. isAllowed asks for the batch price, isReady
 * performs the purchase and trims the list, and downloadNext walks the list by index until hasMore
 * turns false. The chapter ids joined from that list form the chpids field of both requests, and
 * the extras map returned by the purchase supplies a per-chapter value to each zip download.
 */
package com.baidu.shucheng91.zone.purchase;

import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.net2.FormPart;
import com.baidu.shucheng91.net2.MultipartBodyBuilder;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.NumberChecker;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.util.ArrayList;
import java.util.HashMap;

public class BatchPurchaseTask extends ChapterAdvancer {
    /**
     * Map returned by a status 5 purchase, keyed by chapter bkCrid; its keys are recorded as
     * purchased and its values are passed to downloadZipChapter.
     */
    private HashMap<String, String> extras;
    /**
     * Comma-joined chapter ids, rebuilt from chapters at the start of both isAllowed and isReady.
     */
    private String joinedIds;
    /**
     * Inclusive server page range and the index into the handed chapter array where scanning
     * starts; all three are read by onChapterList.
     */
    private int startPage = 1;
    private int endPage = 1;
    private int startIndex = -1;
    /**
     * Cursor into chapters and the list size, both reset by isReady; downloadNext advances index
     * and hasMore compares the two.
     */
    private int index;
    private int totalCount;

    public BatchPurchaseTask(String bookId, String bookKey) {
        super(bookId, bookKey);
    }

    /**
     * Stores the scan start and the inclusive page range that onChapterList reads.
     */
    public void setRange(int startIndex, int startPage, int endPage, int ignored) {
        this.startIndex = startIndex;
        this.startPage = startPage;
        this.endPage = endPage;
    }

    /**
     * Rebuilds chapters with at most 20 entries; because notQueued both tests and adds, the
     * counter i counts only chapters actually added. Chapters from startIndex onward in the given
     * array come first. If fewer than 20 were found, pages from startPage (or the page after it
     * when the given array was scanned) through endPage are loaded from the server. Example:
     * startIndex 5 in a 30-entry array holding 8 unstored chapters gives i = 8, so later pages may
     * add up to 12 more.
     */
    @Override
    public void onChapterList(ChapterInfo[] chapterInfos, String title) {
        boolean scannedFirstPage;
        setBookName(title);
        this.chapters = new ArrayList<>(20);
        int i = 0;
        // A null or empty array, or a start index past its end, skips the local scan, so server
        // fetching begins at startPage itself.
        if (chapterInfos == null || chapterInfos.length <= 0 || this.startIndex > chapterInfos.length) {
            scannedFirstPage = false;
        } else {
            for (int i3 = this.startIndex; i3 < chapterInfos.length; i3++) {
                // The && order matters: notQueued adds the chapter, only added chapters advance
                // the counter, and the loop stops right after the 20th addition.
                if (notQueued(chapterInfos[i3]) && ++i >= 20) {
                    break;
                }
            }
            scannedFirstPage = true;
        }
        // the already scanned page is skipped when more chapters are fetched from the server
        int startPage = scannedFirstPage ? this.startPage + 1 : this.startPage;
        // Example: startPage 1 with the given array scanned and endPage 3 loads pages 2 and 3,
        // asking for 20 chapters per page.
        if (i < 20 && startPage <= this.endPage) {
            for (int page = startPage; page <= this.endPage; page++) {
                String url = NetParameters.getChapterListUrl(getBookId(), page, 20, 0);
                ChapterInfo[] downloaded = this.buyer.loadChapters(url, getBookId(), getBookKey());
                if (downloaded != null && downloaded.length > 0) {
                    // i5 counts additions on this page; returning on the 20th addition ends the
                    // whole fetch, not just this page.
                    int i5 = i;
                    for (int i6 = 0; i6 < downloaded.length; i6++) {
                        if (notQueued(downloaded[i6])) {
                            if ((i5 + 1) >= 20) {
                                return;
                            }
                            i5++;
                        }
                    }
                    i = i5;
                }
            }
        }
    }

    /**
     * True only for a non-null chapter with no stored file path, and in that case the chapter is
     * appended to chapters as a side effect.
     */
    private boolean notQueued(ChapterInfo chapterInfo) {
        return chapterInfo != null && TextUtils.isEmpty(ChapterListManager.getChapterFilePath(chapterInfo)) && this.chapters.add(chapterInfo);
    }

    /**
     * Asks the server for the batch price of the joined ids. An empty selection is allowed at once
     * with a status 0 message. For status 5 the result is allowed when the message has no title,
     * otherwise only on the first call. Other statuses are refused; all except a -12 message
     * holding 10001, 10002 or a non-numeric text also show a toast and finish the activity.
     */
    @Override
    public boolean isAllowed(boolean isFirst) {
        boolean allowed = false;
        this.joinedIds = DownloadTaskManager.joinChapterIds(this.chapters);
        ChapterInfo chapterInfo = this.chapters != null && !this.chapters.isEmpty() ? this.chapters.get(0) : null;
        ResultMessage message;
        if (chapterInfo == null || TextUtils.isEmpty(this.joinedIds)) {
            message = new ResultMessage(0);
            allowed = true;
        } else {
            String sumPriceUrl = NetParameters.getSumPriceUrl(chapterInfo.getBookId(), null, null, this.getSourceUrl(), isPaused());
            message = PaymentUtils.sumBatchPurchase(sumPriceUrl, this.buildPurchaseRequest(this.joinedIds), StoragePaths.resolvePath("/temp/download.xml"), true);
            if (message.getStatus() == 5) {
                if (TextUtils.isEmpty(message.getTitle())) {
                    allowed = true;
                } else {
                    allowed = isFirst;
                }
            } else if (message.getStatus() == -12) {
                String messages = message.getMessage();
                if (NumberChecker.isNumeric(messages)) {
                    switch (Integer.parseInt(messages)) {
                        case 10001:
                        case 10002:
                            break;
                        default:
                            Toaster.showResource(R.string.pay_fail);
                            finishActivity();
                            break;
                    }
                }
            } else if (message.getStatus() == -9) {
                // The toast depends on whether user info loads; the activity finishes in both
                // cases.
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
        }
        // On the first call status 5 always yields true, so it returns early; any refused result,
        // such as a titled status 5 on a later call, goes to listener.onPurchaseResult.
        if (isFirst && message.getStatus() == 5) {
            return allowed;
        }
        if (!allowed && this.listener != null) {
            this.listener.onPurchaseResult(message);
        }
        return allowed;
    }

    /**
     * Performs the batch purchase for the joined ids. On status 5 the returned keys are recorded
     * as purchased and licensed chapters whose bkCrid is absent from extras are dropped, so every
     * licensed chapter left has an extras entry for its zip download. Other statuses report to the
     * listener and return false. Either way index is reset to 0 and totalCount set to the list
     * size.
     */
    @Override
    public boolean isReady() {
        int step = 0;
        boolean ready;
        String sourceUrl;
        ResultMessage batchPurchase;
        this.joinedIds = DownloadTaskManager.joinChapterIds(this.chapters);
        ChapterInfo chapterInfo = this.chapters != null && this.chapters.size() > 0 ? this.chapters.get(0) : null;
        // With nothing to buy, the task is ready and goes straight to downloading.
        if (chapterInfo == null || TextUtils.isEmpty(this.joinedIds)) {
            setChapterUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
            ready = true;
        } else {
            sourceUrl = NetParameters.getBatchPurchaseUrl(chapterInfo.getBookId(), null, null, getSourceUrl(), isPaused());
            batchPurchase = PaymentUtils.batchPurchase(sourceUrl, this.buildPurchaseRequest(this.joinedIds), StoragePaths.resolvePath("/temp/download.xml"), true);
            Logger.debug("$$  >>>: Result:" + batchPurchase.getStatus());
            if (batchPurchase.getStatus() == 5) {
                this.extras = batchPurchase.getExtras();
                if (this.extras != null && !this.extras.isEmpty()) {
                    PaymentUtils.addPurchasedChapters(getBookId(), this.extras.keySet());
                }
                // Chapters to drop are gathered first and removed afterwards, since removing
                // inside the for-each over chapters would throw ConcurrentModificationException.
                ArrayList arrayList = new ArrayList(this.chapters.size());
                for (ChapterInfo chapterInfo2 : this.chapters) {
                    if (chapterInfo2 != null && chapterInfo2.isLicensed() && !this.extras.containsKey(chapterInfo2.getNovelBkCrid())) {
                        arrayList.add(chapterInfo2);
                    }
                }
                this.chapters.removeAll(arrayList);
                setChapterUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
                ready = true;
            } else {
                if (batchPurchase.getStatus() == -12) {
                    String messages = batchPurchase.getMessage();
                    if (NumberChecker.isNumeric(messages)) {
                        switch (Integer.parseInt(messages)) {
                            case 10001:
                            case 10002:
                                break;
                            default:
                                Toaster.showResource(R.string.pay_fail);
                                break;
                        }
                    }
                } else if (batchPurchase.getStatus() == -9) {
                    Toaster.showResource(R.string.pay_fail);
                }
                if (this.listener != null) {
                    this.listener.onPurchaseResult(batchPurchase);
                }
                ready = false;
            }
        }
        // Example: 20 chapters with 3 licensed ones missing from extras leave totalCount at 17.
        this.index = 0;
        if (this.chapters != null) {
            step = this.chapters.size();
        }
        this.totalCount = step;
        return ready;
    }


    /**
     * Handles the chapter at index: one not yet stored and accepted by canDownload is fetched as a
     * zip when licensed or by downloadChapter otherwise, its state under bkCrid_chapterName is
     * cleared and the listener is told. index advances in every case, so skipped chapters still
     * count toward progress.
     */
    @Override
    public void downloadNext() {
        ChapterInfo chapterInfo = this.chapters.get(this.index);
        if (chapterInfo != null && TextUtils.isEmpty(ChapterListManager.getChapterFilePath(chapterInfo)) && this.canDownload(chapterInfo)) {
            String bkCrid = chapterInfo.getNovelBkCrid();
            String pageIndex = chapterInfo.getChapterName();
            if (chapterInfo.isLicensed()) {
                downloadZipChapter(bkCrid, pageIndex, extras.get(bkCrid), chapterInfo.getPageIndex());
            } else {
                downloadChapter(chapterInfo);
            }
            String buildKey = DownloadTaskManager.buildKey(bkCrid, pageIndex);
            DownloadTaskManager.removeState(buildKey);
            if (this.listener != null) {
                this.listener.onChapterDownloaded(chapterInfo.getPageIndex(), buildKey);
            }
        }
        this.index++;
        if (this.listener != null && this.running) {
            // Progress is a whole percent, and a zero total is replaced by 1 to avoid division by
            // zero; example: index 5 of 17 gives 500 / 17 = 29.
            int cur = (this.index * 100) / (this.totalCount == 0 ? 1 : this.totalCount);
            this.listener.onBalanceUpdated(cur);
            this.updateProgress(cur);
        }
        this.advance();
    }

    @Override
    public void notifyEnd() {
        super.notifyEnd();
        // Clears the shared per-chapter states once the task ends.
        DownloadTaskManager.clearStates();
    }

    @Override
    public boolean hasMore() {
        return this.index < this.totalCount;
    }

    /**
     * Wraps the ids in a multipart body with one chpids field; if the builder throws, the
     * exception is logged and null is returned.
     */
    public byte[] buildPurchaseRequest(String joinedIds) {
        byte[] bytes = null;
        try {
            bytes = MultipartBodyBuilder.buildMultipartBody(new FormPart("chpids", joinedIds));
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return bytes;
    }

}
