/*
 * Mutable holder that ChapterPurchaser fills and returns for each purchase attempt. The status
 * code records which branch ran, and the other fields carry the chapter, catalog, file locations
 * and payment details that branch produced. Fields a branch leaves alone keep their Java defaults.
 */
package com.baidu.shucheng91.purchase;

import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;

public class PurchaseResult {

    private boolean paid;

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public final DialogBuilder getDialog() {
        return dialog;
    }

    private DialogBuilder dialog;

    public final int getChapterIndex() {
        return chapterIndex;
    }

    private int chapterIndex;

    public final ChapterInfo getChapter() {
        return chapter;
    }

    public final void setChapter(ChapterInfo chapterInfo) {
        this.chapter = chapterInfo;
    }

    public final ChapterInfo[] getChapters() {
        return chapters;
    }

    public final void setChapters(ChapterInfo[] chapterInfos) {
        this.chapters = chapterInfos;
    }

    public final ChapterCatalogManager getBookInfo() {
        return bookInfo;
    }

    public final void setBookInfo(ChapterCatalogManager chapterCatalog) {
        this.bookInfo = chapterCatalog;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    private ChapterCatalogManager bookInfo;

    private ChapterInfo chapter;

    private ChapterInfo[] chapters;

    /**
     * Set first to the zip path under /download, then replaced by the extracted text file's path
     * when unpacking succeeds.
     */
    private String filePath;

    /**
     * Starts at 0. ChapterPurchaser sets it per branch, for example 6 with a usable file path, 7
     * when no chapter matches the index, and 10 after an exception.
     */
    private int statusCode;

    public final int getBookType() {
        return bookType;
    }

    public final void setBookType(int bookType) {
        this.bookType = bookType;
    }

    /**
     * 0 when the chapter is already purchased, otherwise the chapter's coin price.
     */
    private int bookType;

    public final CommonDialog getPayDialog() {
        return payDialog;
    }

    public final void setPayDialog(CommonDialog dialog) {
        this.payDialog = dialog;
    }

    private CommonDialog payDialog;

    /**
     * Holds the zip URL or the paid download URL, depending on which ChapterPurchaser branch
     * filled it.
     */
    private String bookId;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    private String paymentUrl;

    public boolean isPrivileged() {
        return privileged;
    }

    public void setPrivileged(boolean privileged) {
        this.privileged = privileged;
    }

    /**
     * True when no catalog was given or the catalog reports isNotMultiple.
     */
    private boolean privileged;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;


    public boolean isAutoBuy() {
        return autoBuy;
    }

    public void setAutoBuy(boolean autoBuy) {
        this.autoBuy = autoBuy;
    }

    private boolean autoBuy = false;

    /**
     * Set by purchaseWithUrl when it returns a payment URL instead of buying.
     */
    public boolean bought = false;

}
