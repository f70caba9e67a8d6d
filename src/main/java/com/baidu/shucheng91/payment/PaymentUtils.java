/*
 * Static helpers for chapter purchases. They look up and cache which chapters of a book are
 * bought, send single and batch purchase requests, turn the JSON or XML replies into ResultMessage
 * objects, show those results as toasts, and delete cached book files. A purchase result has
 * status -90 until it is set, then 5 on success, -12 on a server or parse failure, or -20 for an
 * empty URL. Purchased chapter ids live in ZoneSetCache keyed by book id: getPurchasedChapters
 * reads it, fetchPurchasedChapters fills it, and addPurchasedChapters extends it after a purchase.
 * The request methods retry once after a fresh login when the server answers code 10002.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.PayResultBean;
import com.baidu.netprotocol.PurchasedChapterBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.bookread.ndb.chapter.online.OnlineBookHandler;
import com.baidu.shucheng91.common.PayItem;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.download.BaseDownloader;
import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.net2.MultipartBodyBuilder;
import com.baidu.shucheng91.util.NumberChecker;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.login.UserSessionManager;
import com.baidu.shucheng91.zone.novelzone.ChapterInfo;
import com.nd.android.pandareaderlib.util.EncodingUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.XmlUtils;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PaymentUtils {

    /**
     * Returns purchased ids only for entities whose pay way is 5, and always forces a network
     * fetch. A null entity, any other pay way or an exception yields an empty set, so callers
     * never get null.
     */
    public static Set<String> getPurchasedChapterIds(PaymentEntity entity) {
        final Set<String> ids = new HashSet<String>();
        if (entity != null && entity.getPayWay() == 5) {
            try {
                ids.addAll(PaymentUtils.getPurchasedChapters(entity.getCode(), true));
            } catch (Exception e) {
                Logger.trace(e);
            }
        }
        return ids;
    }

    /**
     * Builds the toast text as "title:item1;item2;", skipping empty items; for example, title
     * "Failed" with items ["a", "", "b"] gives "Failed:a;b;". A null message shows nothing.
     */
    public static void showResultMessage(ResultMessage message) {
        if (message != null) {
            StringBuilder text = new StringBuilder(TextUtils.isEmpty(message.getTitle()) ? "" : message.getTitle());
            List<String> items = message.getItems();
            if (items != null && !items.isEmpty()) {
                text.append(":");
                for (String item : items) {
                    if (!TextUtils.isEmpty(item)) {
                        text.append(item).append(";");
                    }
                }
            }

            // The status fallback runs only when the title is empty and the item list is null or
            // empty, because any non-empty item list adds ":" to the text.
            if (TextUtils.isEmpty(text)) {
                int id = R.string.download_fail;
                // Status -13 shows the data-format hint and -11 the network error. Every other
                // status, including -90, -12 and -20, keeps download_fail.
                switch (message.getStatus()) {
                    case -13: {
                        id = R.string.hint_data_format_error;
                    }
                        break;
                    case -11: {
                        id = R.string.network_error;
                    }
                        break;
                    case -90:
                    case -12:
                    case -20:
                    default: {

                    }
                        break;
                }
                Toaster.showLongResource(id);
            } else {
                Toaster.showLong(text.toString());
            }
        }
    }

    /**
     * Uses the cached set without forcing a fetch. A chapter counts as bought if either its
     * chapter id or its novel crid is in the set. A null chapterInfo, an empty set or any
     * exception gives false.
     */
    public static boolean isChapterPurchased(String bookNoteId, int source, ChapterInfo chapterInfo) {
        boolean flag = false;
        try {
            Set<String> list = getPurchasedChapters(bookNoteId, false);
            if (chapterInfo != null && list != null && !list.isEmpty()) {
                if (list.contains(chapterInfo.getChapterId()) || list.contains(chapterInfo.getNovelBkCrid())) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return flag;
    }

    /**
     * With newFlag false and a cache entry present, the cached set is returned as it is. Otherwise
     * a new set is built and filled from the server, but only when the network is up. When offline
     * the result is an empty set that is not written to the cache, so the next call tries the
     * server again.
     */
    public static Set<String> getPurchasedChapters(String bookId, boolean newFlag) {
        Set<String> chapters;
        if (!newFlag && ZoneSetCache.contains(bookId)) {
            chapters = ZoneSetCache.get(bookId);
        } else {
            chapters = new HashSet<String>();
            if (DownloadManager.isNetworkAvailable()) {
                String url = NetParameters.getPurchasedChapterUrl(bookId);
                fetchPurchasedChapters(bookId, url, chapters);
            }
        }
        return chapters;
    }

    /**
     * Fills the given set from the server's reply, then stores it in ZoneSetCache under the book
     * id. The cache is written whenever bytes arrived, even when the reply code is not 0 or
     * parsing throws, so a failed reply leaves an empty or partial set cached. A null download
     * writes nothing.
     */
    private static void fetchPurchasedChapters(String bookNoteId, String url, Set<String> set) {
        byte[] data = DownloadManager.getDownloader(DownloadConfig.get).fetchBytes(url, -1);
        if (data != null) {
            try {
                BDWXResponse response = new BDWXResponse(data);
                // Only reply code 0 is parsed; its result carries the list of chapter ids to add.
                if (response.getCode() == 0) {
                    PurchasedChapterBean chapter = PurchasedChapterBean.getIns(response.getResult());
                    int size = chapter.getChapterIDList().size();
                    if (size > 0) {
                        for (PurchasedChapterBean.ChapterIDEntry chapterItem : chapter.getChapterIDList()) {
                            set.add(chapterItem.getChapterID());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ZoneSetCache.put(bookNoteId, set, true);
        }
    }

    /**
     * Ignores a null or empty array; otherwise it delegates with a list view of the array.
     */
    public static void addPurchasedChapters(String bookId, String... chapters) {
        if (chapters != null && chapters.length > 0) {
            addPurchasedChapters(bookId, Arrays.asList(chapters));
        }
    }

    /**
     * Adds the ids to whatever set getPurchasedChapters returns, without forcing a fetch. When the
     * book has no cache entry, that call may first load the set from the network. A new set is
     * created and cached only when that call returns null. An empty book id or an empty collection
     * does nothing.
     */
    public static void addPurchasedChapters(String bookId, Collection<String> chapters) {
        if (!TextUtils.isEmpty(bookId) && chapters != null && !chapters.isEmpty()) {
            try {
                Set<String> list = getPurchasedChapters(bookId, false);
                if (list != null) {
                    list.addAll(chapters);
                } else {
                    list = new HashSet<String>();
                    list.addAll(chapters);
                    ZoneSetCache.put(bookId, list, false);
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Only wraps the listener in a new ChapterBuyTask; no other setup happens here.
     */
    public static ChapterBuyTask wrapListener(PaymentListener listener) {
        ChapterBuyTask task = new ChapterBuyTask(listener);
        return task;
    }

    /**
     * Only constructs the download task from its arguments; the caller is responsible for starting
     * it.
     */
    public static PaymentDownloadTask createPurchaseTask(Activity activity, PaymentEntity entity, String filePath, PaymentListener listener){
        PaymentDownloadTask task = new PaymentDownloadTask(activity, entity, filePath, listener);
        return task;
    }

    /**
     * Sends a purchase request through DataLoader and maps the JSON reply. Code 0 gives status 5
     * with the download URL, count and pay type. Code 10001 is turned into pay options by
     * parsePayResult. Code 10004 shows an off-shelf toast and keeps status -90. Any other code
     * gives -12, with the code as the message and the server msg as the description.
     */
    public static ResultMessage requestPurchase(String url, boolean retry) {
        ResultMessage message = new ResultMessage(-90);
        if (!TextUtils.isEmpty(url)) {
            try {
                BDWXResponse response = new DataLoader(Looper.getMainLooper())
                        .load(LoadType.ACT, 1021, url, BDWXResponse.class);
                String resultJson = response.getResult();

                PayResultBean payResultBean = PayResultBean.getIns(response.getResult());
                if (response != null && response.getCode() == 0) {
                    // Success without a download URL keeps status -90 but still receives count and
                    // pay type below.
                    String downUrl = payResultBean.getData().getPaySuccess().getDownloadUrl();
                    if (!TextUtils.isEmpty(downUrl)) {
                        message = new ResultMessage(5);
                        int index1 = downUrl.lastIndexOf("/");
                        int index2 = downUrl.lastIndexOf(".");
                        if (index1 > 0 && index2 > index1) {
                            String tmp = downUrl.substring(index1 + 1, index2);
                            tmp = EncodingUtils.urlEncode(tmp, "utf-8").replace("+", "%20");
                            StringBuilder builder = new StringBuilder(downUrl.substring(0, ++index1));
                            downUrl = builder.append(tmp).append(downUrl.substring(index2)).toString();
                        }
                        message.setDefaultUrl(downUrl);
                    }
                    // The success type string is parsed as an int. A non-numeric value throws, and
                    // the catch then turns the whole result into a plain -12.
                    message.setCount(Integer.parseInt(payResultBean.getData().getPaySuccess().getType()));
                    message.setPayType(payResultBean.getData().getPaySuccess().getReturnmsg());
                } else {
                    if (10001 == response.getCode()) {
                        message = parsePayResult(payResultBean, "" + response.getCode());
                    } else if (10004 == response.getCode()) {
                        Toaster.showLongResource(R.string.book_off_shelf);
                    } else {
                        String description = payResultBean.getMsg();
                        message = new ResultMessage(-12, "" + response.getCode(), description);
                        // Retries at most once. Only when retry is true, user info loads, the code
                        // is the number 10002 and a login succeeds is the request sent again, with
                        // the URL passed through UrlUtils.removeToken and retry set to false, so
                        // the second call cannot recurse.
                        if (retry && UserInfoManager.loadUserInfo() && message != null && message.getStatus() == -12
                                && !TextUtils.isEmpty(message.getMessage()) && NumberChecker.isNumeric(message.getMessage())
                                && Integer.parseInt(message.getMessage()) == 10002
                                && UserSessionManager.getInstance().login()) {
                            message = requestPurchase(UrlUtils.removeToken(url), false);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while loading or reading the reply ends as a bare -12 with no
                // message or description.
                message = new ResultMessage(-12);
                Logger.e(e);
            }
        } else {
            message = new ResultMessage(-20);
        }
        return message;
    }

    /**
     * Posts the batch body with multipart headers, saves the reply to saveFile and parses it with
     * parseXmlResult. The XML is parsed only when the download reports status 0; otherwise the
     * downloader's own message is returned.
     */
    public static ResultMessage sumBatchPurchase(String url, byte[] post, String saveFile, boolean retry) {
        Logger.debug(">>>>>>> SumBatchPurchaseUrl: " + url);
        ResultMessage message = new ResultMessage(-90);
        if (!TextUtils.isEmpty(url)) {
            // Post data and headers must be set on this downloader before download is called,
            // because that call sends them.
            BaseDownloader downloader = DownloadManager.getDownloader(DownloadConfig.post);
            downloader.setPostData(post);
            downloader.setHeaders(MultipartBodyBuilder.createHeaders());
            // Removes the old file first so that a reply from an earlier request is not left in
            // place.
            new File(saveFile).delete();
            message = downloader.download(url, saveFile, true, -1);
            if (message != null && message.getStatus() == 0) {
                message = parseXmlResult(XmlUtils.loadDocument(saveFile));
                // Same single retry after login as in requestPurchase, reusing the same post body
                // and save file.
                if (retry && UserInfoManager.loadUserInfo() && message != null && message.getStatus() == -12
                        && !TextUtils.isEmpty(message.getMessage()) && NumberChecker.isNumeric(message.getMessage())
                        && Integer.parseInt(message.getMessage()) == 10002
                        && UserSessionManager.getInstance().login()) {
                    message = sumBatchPurchase(UrlUtils.removeToken(url), post, saveFile, false);
                }
            }
        } else {
            message = new ResultMessage(-20);
        }
        return message;
    }


    /**
     * Works like sumBatchPurchase but parses the reply with parseXmlBatchResult, which also
     * collects one download URL per chapter id.
     */
    public static ResultMessage batchPurchase(String url, byte[] post, String saveFile, boolean retry) {
        Logger.debug(">>>>>>> BatchPurchaseUrl: " + url);
        ResultMessage message = new ResultMessage(-90);
        if (!TextUtils.isEmpty(url)) {
            BaseDownloader downloader = DownloadManager.getDownloader(DownloadConfig.post);
            downloader.setPostData(post);
            downloader.setHeaders(MultipartBodyBuilder.createHeaders());
            new File(saveFile).delete();
            message = downloader.download(url, saveFile, true, -1);
            if (message != null && message.getStatus() == 0) {
                message = parseXmlBatchResult(XmlUtils.loadDocument(saveFile));
                if (retry && UserInfoManager.loadUserInfo() && message != null && message.getStatus() == -12
                        && !TextUtils.isEmpty(message.getMessage()) && NumberChecker.isNumeric(message.getMessage())
                        && Integer.parseInt(message.getMessage()) == 10002
                        && UserSessionManager.getInstance().login()) {
                    message = batchPurchase(UrlUtils.removeToken(url), post, saveFile, false);
                }
            }
        } else {
            message = new ResultMessage(-20);
        }
        return message;
    }


    /**
     * Reads resultState/code. "0" gives status 5, with data/item/message as the title and the
     * URL-decoded data/item/hrefurl as the default URL. "10001" is handed to parsePayXml. Any
     * other code, including a missing one, gives -12 with the code and resultState/description,
     * plus each URL-decoded resultState/errorList/error text as an item. A null document or a root
     * without children leaves -90, and an exception keeps whatever result was built up to that
     * point.
     */
    public static ResultMessage parseXmlResult(Document dom) {
        ResultMessage result = new ResultMessage(-90);
        if (dom != null) {
            try {
                Element root = dom.getDocumentElement();
                if (root != null && root.hasChildNodes()) {
                    String state = XmlUtils.getNodeText(root, "resultState/code");
                    if (String.valueOf(0).equals(state)) {
                        result = new ResultMessage(5);
                        String message = XmlUtils.getNodeText(root, "data/item/message");
                        result.setTitle(message);
                        String url = XmlUtils.getNodeText(root, "data/item/hrefurl");
                        if (url != null) {
                            try {
                                // If decoding fails, the undecoded URL is kept.
                                url = URLDecoder.decode(url, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        result.setDefaultUrl(url);
                    } else if ("10001".equals(state)) {
                        result = parsePayXml(root, state);
                    } else {
                        String description = XmlUtils.getNodeText(root, "resultState/description");
                        result = new ResultMessage(-12, state, description);
                        Element errorRoot = XmlUtils.getElement(root, "resultState/errorList");
                        if (errorRoot != null) {
                            List<Element> elist = XmlUtils.getElements(errorRoot, "error");
                            if (elist != null && !elist.isEmpty()) {
                                for (Element item : elist) {
                                    String tmp = XmlUtils.getText(item);
                                    if (tmp != null) {
                                        try {
                                            tmp = URLDecoder.decode(tmp, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    result.addItem(tmp);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return result;
    }

    /**
     * Same layout as parseXmlResult, but on success it also reads the data element's downloadcount
     * attribute into the result code and its message attribute into the title. It then maps each
     * data/item id attribute to that item's decoded downloadUrl through putExtra.
     */
    public static ResultMessage parseXmlBatchResult(Document dom) {
        ResultMessage result = new ResultMessage(-90);
        if (dom != null) {
            try {
                Element root = dom.getDocumentElement();
                if (root != null && root.hasChildNodes()) {
                    String state = XmlUtils.getNodeText(root, "resultState/code");
                    if (String.valueOf(0).equals(state)) {
                        result = new ResultMessage(5);
                        Element data = XmlUtils.getElement(root, "data");
                        if (data != null) {
                            String downloadCount = data.getAttribute("downloadcount");
                            // Accepts digits only, so "12" becomes result code 12 while "-1" or
                            // "3a" is skipped. A digit string too large for an int fails parseInt
                            // and is only logged.
                            if (!TextUtils.isEmpty(downloadCount) && TextUtils.isDigitsOnly(downloadCount)) {
                                try {
                                    result.setResultCode(Integer.parseInt(downloadCount));
                                } catch (Exception e) {
                                    Logger.e(e);
                                }
                            }
                            result.setTitle(data.getAttribute("message"));
                        }

                        // Items are read from the root whether or not a data element was found
                        // above.
                        List<Element> elist = XmlUtils.getElements(root, "data/item");
                        if (elist != null && elist.size() > 0) {
                            for (Element item : elist) {
                                if (item != null) {
                                    String idValue = item.getAttribute("id");
                                    String downUrl = XmlUtils.getNodeText(item, "downloadUrl");
                                    // Items missing either an id or a download URL are skipped, so
                                    // the extras can hold fewer entries than there are items.
                                    if (!TextUtils.isEmpty(idValue) && !TextUtils.isEmpty(downUrl)) {
                                        try {
                                            downUrl = URLDecoder.decode(downUrl, "UTF-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        // Applies the same file-name encoding as requestPurchase,
                                        // after the whole URL has been decoded.
                                        int index1 = downUrl.lastIndexOf("/");
                                        int index2 = downUrl.lastIndexOf(".");
                                        if (index1 > 0 && index2 > index1) {
                                            String tmp = downUrl.substring(index1 + 1, index2);
                                            tmp = EncodingUtils.urlEncode(tmp, "utf-8").replace("+", "%20");
                                            StringBuilder builder = new StringBuilder(downUrl.substring(0, ++index1));
                                            downUrl = builder.append(tmp).append(downUrl.substring(index2)).toString();
                                        }
                                        result.putExtra(idValue, downUrl);
                                    }
                                }
                            }
                        }

                    } else if ("10001".equals(state)) {
                        result = parsePayXml(root, state);
                    } else {
                        String description = XmlUtils.getNodeText(root, "resultState/description");
                        result = new ResultMessage(-12, state, description);
                        Element errorRoot = XmlUtils.getElement(root, "resultState/errorList");
                        if (errorRoot != null) {
                            List<Element> elist = XmlUtils.getElements(errorRoot, "error");
                            if (elist != null && !elist.isEmpty()) {
                                for (Element item : elist) {
                                    String tmp = XmlUtils.getText(item);
                                    try {
                                        // Empty error texts are added without decoding.
                                        if (!TextUtils.isEmpty(tmp)) {
                                            tmp = URLDecoder.decode(tmp, "UTF-8");
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    result.addItem(tmp);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return result;
    }

    /**
     * Builds a -12 result that carries the given status as its message and the header, top and
     * bottom tips from the bean. Pay items and the gift-buy state are set only when iserror is
     * exactly "1" and the pay list is non-empty.
     */
    public static ResultMessage parsePayResult(PayResultBean payBean, String status) {
        ResultMessage result = new ResultMessage(-12);
        boolean error;
        result.setMessage(status);
        String iserrorStr = payBean.getData().getIserror();
        result.setDescription(payBean.getData().getHeadtitle());
        result.setRemark(payBean.getData().getToptip());
        result.setCurrency(payBean.getData().getBottomtip());
        // Only the exact string "1" counts as the error flag; anything else, including empty or
        // null, is false.
        error = !TextUtils.isEmpty(iserrorStr) && TextUtils.isDigitsOnly(iserrorStr)
                && "1".equals(iserrorStr);
        if (error) {
            ArrayList<PayResultBean.Data.PayError.PayItem> itemList = payBean.getData().getPayError().getPaylist();
            if (itemList != null && itemList.size() > 0) {
                ArrayList<PayItem> payItems = new ArrayList<PayItem>();
                for (int index = 0; index < itemList.size(); index++) {
                    PayResultBean.Data.PayError.PayItem item = itemList.get(index);
                    String imgUrl = item.getSrc();
                    String actionUrl = item.getHref();
                    String text = item.getTitle();
                    String isLastPays = item.getIsLastPay();
                    String acttypestr = item.getActType();
                    // An acttype that is not an integer is logged and leaves 0; an islastpay of
                    // "1" sets the boolean passed to PayItem.
                    int acttype = 0;
                    try {
                        acttype = Integer.parseInt(acttypestr);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                    payItems.add(new PayItem(imgUrl, text, actionUrl, "1".equals(isLastPays), acttype));
                }
                result.setPayItems(payItems);
                result.setState(payBean.getData().getIsgiftbuy());
            }
        }
        return result;
    }

    /**
     * XML counterpart of parsePayResult. It reads iserror from the data element and, when it is
     * "1", takes only the first data/item for headtitle, toptip, bottomtip, isgiftbuy and its
     * paylist/payitem entries. Unlike the JSON version, it URL-decodes the src, href and title
     * attributes. It also sets the pay items and state even when the pay list is empty. Without a
     * data element, only status -12 and the message are set.
     */
    public static ResultMessage parsePayXml(Element root, String state) {
        ResultMessage result = new ResultMessage(-12);
        Element dataEl;
        boolean error;
        result.setMessage(state);
        dataEl = XmlUtils.getElement(root, "data");
        if (null != dataEl) {
            String iserrorStr = dataEl.getAttribute("iserror");
            error = !TextUtils.isEmpty(iserrorStr) && TextUtils.isDigitsOnly(iserrorStr)
                    && "1".equals(iserrorStr);
            if (error) {
                List<Element> items = XmlUtils.getElements(root, "data/item");
                if (items != null && items.size() > 0) {
                    Element item = items.get(0);
                    if (item != null) {
                        result.setDescription(XmlUtils.getNodeText(item, "headtitle"));
                        result.setRemark(XmlUtils.getNodeText(item, "toptip"));
                        result.setCurrency(XmlUtils.getNodeText(item, "bottomtip"));
                        ArrayList<PayItem> payItems = new ArrayList<PayItem>();
                        List<Element> itemPayList = XmlUtils.getElements(item, "paylist/payitem");
                        if (itemPayList != null && itemPayList.size() > 0) {
                            for (Element payitem : itemPayList) {
                                if (payitem != null) {
                                    String imgUrl = payitem.getAttribute("src");
                                    try {
                                        if (!TextUtils.isEmpty(imgUrl)) {
                                            imgUrl = URLDecoder.decode(imgUrl, "UTF-8");
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String actionUrl = payitem.getAttribute("href");
                                    try {
                                        if (!TextUtils.isEmpty(actionUrl)) {
                                            actionUrl = URLDecoder.decode(actionUrl, "UTF-8");
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String text = payitem.getAttribute("title");
                                    try {
                                        if (!TextUtils.isEmpty(text)) {
                                            text = URLDecoder.decode(text, "UTF-8");
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    String isLastPays = payitem.getAttribute("islastpay");
                                    String acttypestr = payitem.getAttribute("acttype");
                                    // getAttribute returns an empty string for a missing
                                    // attribute, so parseInt throws and acttype stays 0.
                                    int acttype = 0;
                                    try {
                                        acttype = Integer.parseInt(acttypestr);
                                    } catch (Exception e1) {
                                        Logger.e(e1);
                                    }
                                    payItems.add(new PayItem(imgUrl, text, actionUrl, "1".equals(isLastPays), acttype));
                                }
                            }
                        }
                        result.setPayItems(payItems);
                        result.setState(XmlUtils.getNodeText(item, "isgiftbuy"));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Deletes the cached files for an entity. Pay way 7 maps to type 3, 9 to type 1 and 10 to type
     * 2 of OnlineBookHandler.getTypeDir. Any other pay way leaves dir empty, so nothing is
     * deleted; a code of -1 skips the method entirely.
     */
    public static void removeCachedFile(PaymentEntity entity) {
        if (entity != null) {
            long id = entity.getCodeLong();
            if (id != -1) {
                String dir = "";
                switch (entity.getPayWay()) {
                    case 7: {
                        dir = OnlineBookHandler.getTypeDir(3, id);
                    }
                        break;
                    case 9: {
                        dir = OnlineBookHandler.getTypeDir(1, id);
                    }
                        break;
                    case 10: {
                        dir = OnlineBookHandler.getTypeDir(2, id);
                    }
                        break;
                    default:
                        break;
                }
                // Deletion runs only if the resolved path exists, with a FileDeleteCallback passed
                // to deleteMatching.
                if (!TextUtils.isEmpty(dir)) {
                    File file = new File(StoragePaths.resolvePath(dir));
                    if (file.exists()) {
                        FileUtils.deleteMatching(file, new FileDeleteCallback());
                    }
                }
            }
        }
    }

}
