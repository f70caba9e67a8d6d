/*
 * Turns a request for one chapter into a PurchaseResult whose status code records which branch
 * ran. purchase finds the chapter by index. purchaseChapter then checks that its paths stay under
 * /download, and either returns a cached text file, downloads and unpacks an unlicensed chapter's
 * zip, or passes licensed chapters to purchaseWithUrl. That method checks login and purchase
 * state, and may return a payment URL instead of buying. Otherwise it calls the buy endpoint and
 * then downloads the file, opens a recharge page or shows an error dialog, depending on the
 * response code.
 */
package com.baidu.shucheng91.purchase;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.PayResultBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.DrawableLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.payment.PaymentHandler;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Set;

public class ChapterPurchaser {

    /**
     * Static, so one lock covers the check-download-extract sequence across all instances.
     * purchaseChapter checks the cache again inside the lock, so a caller that waited picks up the
     * file the first caller produced instead of downloading it again.
     */
    public final static Object LOCK = new Object();

    /**
     * Chapter ids already bought, loaded by loadPurchased; it stays null until a load succeeds.
     */
    private Set<String> purchasedIds;

    private int mode;

    public ChapterPurchaser(int mode) {
        this.mode = mode;
    }

    /**
     * Loads only while the field is null, so later calls return the set from the first successful
     * load whatever bookId they pass. If the load throws, the field stays null and the next call
     * retries, so callers must handle null.
     */
    private Set<String> loadPurchased(final String bookId) {
        if (purchasedIds == null) {
            try {
                purchasedIds  = PaymentUtils.getPurchasedChapters(bookId, false);
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return purchasedIds;
    }

    /**
     * True when the purchased set holds the chapter's id or its NovelBkCrid; a null chapter or an
     * unloaded set gives false.
     */
    public boolean isPurchased(final String bookId, final ChapterInfo chapter) {
        final Set<String> purchased = loadPurchased(bookId);
        return chapter != null && purchased != null && (purchased.contains(chapter.getChapterId())
                || purchased.contains(chapter.getNovelBkCrid()));
    }

    /**
     * Uses the first chapter whose index equals chapterIndex; an empty array or no match returns
     * status 7 with no chapter set.
     */
    public PurchaseResult purchase(final Activity context, final ShareCallback callback,
                                   final ChapterCatalogManager chapterCatalog, final ChapterInfo[] chapters,
                                   final int chapterIndex, final boolean useAutoPayment,
                                   final DrawableLoader drawableLoader) {
        ChapterInfo chapterInfo = null;
        for (ChapterInfo c : chapters) {
            if (c.getChapterIndex() == chapterIndex) {
                chapterInfo = c;
                break;
            }
        }
        if (chapterInfo == null) {
            PurchaseResult result = new PurchaseResult();
            result.setStatusCode(7);
            return result;
        }
        return purchaseChapter(context, callback, chapterCatalog, chapterInfo, chapters, useAutoPayment, drawableLoader);
    }

    private PurchaseResult purchaseChapter(final Activity context, final ShareCallback callback,
                                           final ChapterCatalogManager chapterCatalog, final ChapterInfo chapterInfo,
                                           final ChapterInfo[] chapters, final boolean useAutoPayment,
                                           final DrawableLoader drawableLoader) {

        PurchaseResult result = new PurchaseResult();
        result.setChapter(chapterInfo);
        final String folderName = "/download/" + chapterInfo.getCatalogId();
        final String chapterName = chapterInfo.getChapterName();
        String targetPath;
        String filePath = null;

        // For catalog 42 and chapter c1 with extension .zip this gives /download/42/c1.zip and
        // /download/42/c1.txt; every ".zip" in the path is replaced, not just the suffix. Names
        // ending in .gif serve as both paths unchanged.
        if (!chapterName.endsWith(".gif")) {
            final String fileName = chapterName + chapterInfo.getFileExtension();
            filePath = folderName + "/" + fileName;
            targetPath = filePath.replace(".zip",".txt");
        } else {
            filePath = folderName + "/" + chapterName;
            targetPath = filePath;
        }
        // Names that would resolve outside the download folder, such as ones containing ../, are
        // rejected before anything is read, written or deleted.
        if (!isInsideDownloadFolder(filePath) || !isInsideDownloadFolder(targetPath)) {
            result.setStatusCode(8);
            return result;
        }
        String bookId = chapterInfo.getZipUrl();
        // Checked once outside the lock so a cached text file returns status 6 without waiting for
        // the lock.
        if (StoragePaths.isFileCached(targetPath)) {
            result.setStatusCode(6);
            result.setFilePath(StoragePaths.findExistingFile(targetPath));
            result.setBookId(bookId);
        } else if (!chapterInfo.isLicensed()) {
            // Reached only when isLicensed() is false: the zip is fetched straight from its URL,
            // with no buy request.
            synchronized (LOCK) {
                if (StoragePaths.isFileCached(targetPath)) {
                    result.setStatusCode(6);
                    result.setFilePath(StoragePaths.findExistingFile(targetPath));
                    result.setBookId(bookId);
                } else {
                    File file = new File(StoragePaths.resolvePath(filePath));
                    if (file.exists()) {
                        String txtFilePath = ChapterListManager.extractChapterFromZip(filePath, chapterInfo.getChapterName());
                        // An archive that cannot be extracted is deleted, so the next call
                        // downloads a fresh copy instead of failing on the same file; status 12.
                        if (txtFilePath == null) {
                            file = new File(StoragePaths
                                    .resolvePath(filePath));
                            if (file.exists()) {
                                file.delete();
                            }
                            result.setStatusCode(12);
                        } else {
                            result.setStatusCode(6);
                            result.setFilePath(txtFilePath);
                            result.setBookId(bookId);
                        }
                    } else {
                        ResultMessage downloadResult = DownloadManager.getInstance(DownloadConfig.get).download(bookId, filePath,
                                -1);
                        // Only download status 0 counts as success; a null result or any other
                        // status gives 8.
                        if (downloadResult != null && downloadResult.getStatus() == 0) {
                            String txtFilePath = ChapterListManager.extractChapterFromZip(filePath, chapterInfo.getChapterName());
                            if (txtFilePath == null) {
                                file = new File(StoragePaths
                                        .resolvePath(filePath));
                                if (file.exists()) {
                                    file.delete();
                                }
                                result.setStatusCode(12);
                            } else {
                                result.setStatusCode(6);
                                result.setFilePath(txtFilePath);
                                result.setBookId(bookId);
                            }
                        } else {
                            result.setStatusCode(8);
                        }
                    }
                }
            }
        } else {
            // The buy flow builds its own result, which replaces the one started here.
            result = purchaseWithUrl(context, callback, chapterCatalog, chapterInfo, chapters,
                    filePath, useAutoPayment, drawableLoader);
        }

        return result;
    }

    /**
     * Canonicalizing resolves .. and symbolic links. Requiring the base plus a separator as prefix
     * rejects the folder itself and siblings such as /download2/x. An IOException counts as
     * outside.
     */
    private static boolean isInsideDownloadFolder(final String relativePath) {
        try {
            File base = new File(StoragePaths.resolvePath("/download")).getCanonicalFile();
            File target = new File(StoragePaths.resolvePath(relativePath)).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            Logger.e(e);
            return false;
        }
    }

    /**
     * hintPurchase receives purchase's useAutoPayment flag. Catalog, chapters and zip path are set
     * first, so every early return still carries them.
     */
    private PurchaseResult purchaseWithUrl(final Activity context,
                                           final ShareCallback callback, final ChapterCatalogManager chapterCatalog,
                                           final ChapterInfo chapterInfo, final ChapterInfo[] chapters,
                                           final String filePath, final boolean hintPurchase, DrawableLoader drawableLoader) {
        PurchaseResult result = new PurchaseResult();
        result.setBookInfo(chapterCatalog);
        boolean isMonth = chapterCatalog != null ? chapterCatalog.isNotMultiple() : true;
        result.setPrivileged(isMonth);
        result.setChapter(chapterInfo);
        result.setChapters(chapters);
        result.setFilePath(filePath);
        // Without user info nothing is bought; status 13, the same code that response 10002 gets
        // below.
        if (!UserInfoManager.loadUserInfo()) {
            result.setStatusCode(13);
            return result;
        }
        if (isPurchased(chapterInfo.getBookId(), chapterInfo)) {
            result.setBookType(0);
        } else {
            result.setBookType(chapterInfo.getCoin());
        }
        // With the hint flag on and requested, an unowned chapter returns status 1 and a payment
        // URL with all whitespace stripped, and sets bought; no network request is made.
        if (AppUtils.getPurchaseHintFlag() && hintPurchase
                && !isPurchased(chapterInfo.getBookId(), chapterInfo)) {
            final String url = PaymentHandler.fillPlaceholders(chapterCatalog.getBuyMessageFormat(),
                    chapterInfo.getBuyMessageValue()).replaceAll("\\s*", "");
            result.setPaymentUrl(url);
            result.setStatusCode(1);
            result.bought = true;
            return result;
        }
        // NovelBkCrid is split on underscores and its second and third parts form the buy URL; for
        // a_b_c these are b and c.
        final String buyUrl = NetParameters.getChapterBuyUrl(chapterInfo.getNovelBkCrid().split("_")[1], chapterInfo.getNovelBkCrid().split("_")[2]);
        try {
            DataLoader networkLoader = new DataLoader(Looper.getMainLooper());
            BDWXResponse response1 = networkLoader.load(LoadType.ACT, 1021, buyUrl,
                    BDWXResponse.class);
            String result1 = response1.getResult();
            PayResultBean payResult = PayResultBean.getIns(result1);
            // Code 0 is a completed buy. The chapter id goes into the cached set so isPurchased
            // reports it without reloading.
            if (response1.getCode() == 0) {
                loadPurchased(chapterInfo.getBookId()).add(chapterInfo.getChapterId());
                String downloadPath = payResult.getData().getPaySuccess().getDownloadUrl();

                // An empty download URL leaves the status code at its initial 0.
                if (!TextUtils.isEmpty(downloadPath)) {
                    int lastDash = downloadPath.lastIndexOf("/");
                    int lastDot = downloadPath.lastIndexOf(".");
                    String fileName = null;
                    String fileNameBegin = null;
                    // URL-encode the file name part, with spaces as %20
                    if (lastDash > 0 && lastDot > lastDash) {
                        // For .../my book.zip the name encodes to my+book and then my%20book,
                        // giving .../my%20book.zip. A URL with no dot after its last slash is used
                        // unchanged.
                        fileName = downloadPath.substring(lastDash + 1, lastDot);
                        fileName = URLEncoder.encode(fileName, "utf-8");
                        fileName = fileName.replace("+", "%20");
                        StringBuilder sb = new StringBuilder();
                        fileNameBegin = downloadPath.substring(0, lastDash + 1);
                        sb.append(fileNameBegin);
                        sb.append(fileName);
                        sb.append(downloadPath.substring(lastDot));
                        downloadPath = sb.toString();
                    }

                    // The file is saved to the zip path and unpacked as in the unlicensed branch.
                    // On success the download URL becomes the book id and the server message is
                    // kept.
                    ResultMessage downloadResult = DownloadManager.getInstance(DownloadConfig.get).download(downloadPath, filePath, -1);
                    if (downloadResult != null && downloadResult.getStatus() == 0) {
                        String txtFilePath = ChapterListManager.extractChapterFromZip(filePath, chapterInfo.getChapterName());
                        if (txtFilePath == null) {
                            File file = new File(StoragePaths
                                    .resolvePath(filePath));
                            if (file.exists()) {
                                file.delete();
                            }
                            result.setStatusCode(12);
                        } else {
                            result.setStatusCode(6);
                            result.setFilePath(txtFilePath);
                            result.setBookId(downloadPath);
                            result.setMessage(response1.getMsg());
                        }
                    } else {
                        result.setStatusCode(8);
                    }
                }
            } else if (10002 == response1.getCode()) {
                result.setStatusCode(13);
            } else if (10001 == response1.getCode()) {
                // Balance too low: open the recharge page for the first pay item
                final ResultMessage rm = PaymentUtils.parsePayResult(payResult, "" + response1.getCode());
                new RechargeClickListener(this, rm, callback, context);
                result.setStatusCode(15);
                // Only the first pay item's id is used to build the recharge URL.
                if (rm.getPayItems() != null && rm.getPayItems().get(0) != null) {
                    String rechargeURL = NetParameters.getRechargeUrl(((PayItem) rm.getPayItems().get(0)).getId());
                    CommWebViewActivity.openUrl(context, rechargeURL);
                }
            } else {
                // Any other code shows the server's description in a dialog, with pay item titles
                // joined with no separator as detail; status 4.
                String description = payResult.getData().getDiscription();
                DialogBuilder builder = new DialogBuilder(context).setMessage(description);
                result.setStatusCode(4);
                DismissClickListener onClickLis = new DismissClickListener(this);
                builder.setPositiveButton(R.string.common_btn_confirm, onClickLis);
                ArrayList<PayResultBean.Data.PayError.PayItem> list = payResult.getData().getPayError().getPaylist();
                if(list!=null && list.size()>0){
                    StringBuilder sb=new StringBuilder();
                    for(int i=0;i<list.size();i++){
                        sb.append(list.get(i).getTitle());
                    }
                    builder.setDetail(sb);
                }
            }
        } catch (Exception e) {
            // Any exception from the request, parsing, encoding or download ends in status 10.
            Logger.e(e);
            result.setStatusCode(10);
        }
        return result;
    }
}
