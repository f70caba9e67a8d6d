/*
 * Fetches the catalogue page that holds one chapter of a book, finds or downloads that chapter,
 * and reports the outcome to the BookOpener it was started for. The chapter's file path is built
 * under a per-book download folder and checked to stay inside it. Licensed chapters, and
 * unlicensed ones already on disk, are handed to resultHandler. Other unlicensed chapters are
 * downloaded as a zip, extracted, and sent to messageHandler as a viewer Intent. Unless the
 * purchase check was reached, the finally block sends code 0 so the wait indicator is hidden on
 * every outcome.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.favorite.model.BookRecord;
import com.baidu.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shucheng91.favorite.model.HistoryEntry;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.ResTypeParser;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareaderlib.data.entity.DataEntity;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.IOException;

class ChapterLoadThread extends Thread {

    final BookOpener controller;
    final Book book;
    /**
     * Absolute chapter index in the book; run splits it into a catalogue page and an offset within
     * that page.
     */
    final int index;
    final NdActionData2 request;
    /**
     * Saved reading state whose type must match request.getPosition(): FavoriteBook for 1,
     * BookRecord for 2, HistoryEntry otherwise, or null.
     */
    final DataEntity result;

    ChapterLoadThread(
            BookOpener controller,
            Book book, int index, NdActionData2 request,
            DataEntity result) {
        this.controller = controller;
        this.book = book;
        this.index = index;
        this.request = request;
        this.result = result;
    }

    @Override
    public void run() {
        // Set only when the purchase check is reached; it keeps finally from sending code 0 on
        // that path.
        boolean handled = false;

        try {
            //start loading chapters
            this.controller.chapterLoader = new ChapterCatalogManager();
            String bookId = this.book.getId();
            String bookName = this.book.getName();
            String siteId = this.book.getSiteId();
            String chapterUrl = this.book.getFolder();
            Book book = new Book();
            book.setId(bookId);
            book.setName(bookName);
            book.setSiteId(siteId);
            book.setFolder(chapterUrl);
            book.setLastReadChapterIndex(0);
            // The catalogue is fetched in pages of 20 chapters.
            int pageNo = this.index / 20 + 1;
            // Pages are 1-based. For example, index 45 gives page 3 and offset 5, the sixth entry
            // of the page holding chapters 40 to 59.
            int offset = this.index % 20;
            String chapterListUrl = NetParameters.getChapterListUrl(bookId, pageNo, 20, 0);
            this.controller.chapters = this.controller.chapterLoader.loadChapters(chapterListUrl, bookId, bookName, false);
            // A null list, or one too short for the offset, falls through to code 1 (failure
            // toast).
            if (this.controller.chapters != null && this.controller.chapters.length > offset) {
                ChapterInfo chapter = this.controller.chapters[offset];
                this.controller.chapter = chapter;
                this.controller.downloadDir = "/download/" + AppUtils.decodeValue(TextUtils.isEmpty(bookName) ? bookId : bookName);
                String chapterName = chapter.getChapterName();
                // A .gif chapter name already carries its extension; any other name gets the
                // chapter's file extension appended.
                if (!chapterName.endsWith(".gif")) {
                    chapterName = chapterName + chapter.getFileExtension();
                }

                this.controller.filePath = this.controller.downloadDir + "/" + chapterName;
                // Canonical paths reject a chapter name that leads out of the book folder, such as
                // one containing "../". Failure is then reported and run returns, and finally
                // still sends 0.
                if (!isInsideDir(this.controller.downloadDir, this.controller.filePath)) {
                    this.controller.messageHandler.sendEmptyMessage(1);
                    return;
                }
                String localPath;
                if (chapter.isLicensed()) {
                    // The opener takes this thread's request, book, index and result only on paths
                    // that report through resultHandler.
                    this.controller.request = this.request;
                    this.controller.book = this.book;
                    this.controller.chapterIndex = this.index;
                    this.controller.result = this.result;
                    localPath = ChapterListManager.resolveChapterFile(this.controller.filePath);
                    if (localPath != null) {
                        this.controller.localPath = StoragePaths.resolvePath(localPath);
                        this.controller.resultHandler.sendEmptyMessage(2);
                    } else if (!DownloadManager.canDownload()) {
                        this.controller.resultHandler.sendEmptyMessage(1);
                    } else {
                        // From here on finally sends no 0; if the purchase check throws, no
                        // message is sent at all.
                        handled = true;
                        try {
                            int type = ResTypeParser.parseResType(chapterUrl);
                            // Written to paid before code 4 is sent, so the value is in place when
                            // resultHandler handles that code.
                            this.controller.paid = PaymentUtils.isChapterPurchased(bookId, type, chapter);
                            this.controller.resultHandler.sendEmptyMessage(4);
                        } catch (Exception ex) {
                            Logger.logException(ex);
                        }
                    }
                } else {
                    localPath = ChapterListManager.resolveChapterFile(this.controller.filePath);
                    // An unlicensed chapter already on disk gets the same handover as a licensed
                    // one, then returns; finally still sends 0.
                    if (!TextUtils.isEmpty(localPath)) {
                        this.controller.request = this.request;
                        this.controller.book = this.book;
                        this.controller.chapterIndex = this.index;
                        this.controller.result = this.result;
                        this.controller.localPath = StoragePaths.resolvePath(localPath);
                        this.controller.resultHandler.sendEmptyMessage(2);
                        return;
                    }
                    localPath = chapter.getZipUrl();
                    DownloadManager manager = DownloadManager.getInstance(DownloadConfig.get);
                    ResultMessage result = manager.download(localPath, StoragePaths.getReadablePath(this.controller.filePath, 20971520L), -1);
                    String txtPath;
                    boolean delivered = false;
                    // Only status 0 counts as a successful download; a null result or any other
                    // status ends in code 1.
                    if (result != null && result.getStatus() == 0) {
                        txtPath = ChapterListManager.extractChapterFromZip(this.controller.filePath, chapter.getChapterName());
                        // A null or empty path from the zip extraction also counts as failure.
                        if (txtPath != null && txtPath.length() > 0) {
                            delivered = true;
                            this.controller.intent = new Intent(this.controller.getActivity(), TextViewerActivity.class);
                            this.controller.intent.putExtra("absolutePath", txtPath);
                            this.controller.intent.putExtra("ro", true);
                            this.controller.intent.putExtra("from", "chapteractivity");
                            this.controller.intent.putExtra("chapterIndex", this.index);
                            this.controller.intent.putExtra("siteID", siteId);
                            this.controller.intent.putExtra("bookID", bookId);
                            this.controller.intent.putExtra("siteFlag", 1);
                            this.controller.intent.putExtra("chapterURL", chapterUrl);
                            Message msg;
                            // With no saved state, the request's string form is used as the
                            // original URL and reading starts at offset 0.
                            if (this.result == null) {
                                this.controller.intent.putExtra("key_primeval_url", this.request.toString());
                                this.controller.intent.putExtra("actualOffset", 0);
                            } else {
                                // The casts follow the caller's position: 1 comes from
                                // openLocalFile with the FavoriteBook item, 2 from dispatchOpen
                                // with the BookRecord comment, and others from openFromFavorite
                                // with a HistoryEntry.
                                if (this.request.getPosition() == 1) {
                                    FavoriteBook fav = (FavoriteBook) this.result;
                                    this.controller.intent.putExtra("key_primeval_url", fav.getName());
                                    this.controller.intent.putExtra("location", fav.getUpdateTime());
                                    this.controller.intent.putExtra("sectOffset", fav.getSortIndex());
                                    this.controller.intent.putExtra("actualOffset", fav.getChapterCount());
                                } else if (this.request.getPosition() == 2) {
                                    BookRecord record = (BookRecord) this.result;
                                    this.controller.intent.putExtra("key_primeval_url", record.getFilePath());
                                    this.controller.intent.putExtra("location", record.getLastReadTime());
                                    this.controller.intent.putExtra("sectOffset", record.getPages());
                                    this.controller.intent.putExtra("actualOffset", (int) record.getMarkOffset());
                                } else {
                                    HistoryEntry favorite = (HistoryEntry) this.result;
                                    this.controller.intent.putExtra("key_primeval_url", favorite.getBookPath());
                                    this.controller.intent.putExtra("location", favorite.getLastReadTime());
                                    this.controller.intent.putExtra("sectOffset", favorite.getPages());
                                    this.controller.intent.putExtra("actualOffset", favorite.getPercent());
                                }
                            }

                            if (this.controller.autoScroll) {
                                this.controller.intent.putExtra("key_auto_scroll", false);
                            }

                            // Position 1 picks its code as openLocalFile does; position 2 always
                            // returns the Intent as the activity result (3); any other position
                            // starts the viewer (2).
                            if (this.request.getPosition() == 1) {
                                msg = this.controller.messageHandler.obtainMessage(this.controller.getActivity() instanceof ROChapterActivity ? 3 : 2, this.controller.intent);
                            } else if (this.request.getPosition() == 2) {
                                msg = this.controller.messageHandler.obtainMessage(3, this.controller.intent);
                            } else {
                                msg = this.controller.messageHandler.obtainMessage(2, this.controller.intent);
                            }
                            this.controller.messageHandler.sendMessage(msg);
                        }
                    }
                    if (!delivered) {
                        this.controller.messageHandler.sendEmptyMessage(1);
                    }
                }
            } else {
                this.controller.messageHandler.sendEmptyMessage(1);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        } finally {
            // Also runs after an exception or an early return, so code 0 reaches OpenHandler on
            // every path except the purchase check.
            if (!handled) {
                this.controller.messageHandler.sendEmptyMessage(0);
            }

        }

    }

    /**
     * True only when path resolves strictly below dir; dir itself fails. The separator is appended
     * so a sibling with a longer name fails too: base /download/ab does not contain
     * /download/abc/1.txt. getCanonicalPath may throw IOException, which run logs before finally
     * sends 0.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }
}
