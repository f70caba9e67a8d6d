/*
 * Runs "readuserdo" actions, whose numeric type selects what to do. Types that return a result,
 * such as chapter opening, batch, gifts and search filter, run immediately. Every other type is
 * wrapped in a ReaduserdoTask and handed to ActionGate. dispatchUserDo then does one of three
 * things: it builds a server URL and loads it asynchronously through requestAction, it shows a
 * share panel, or it opens a chapter list activity. Chapter opening reads the purchase status from
 * ChapterDb and the last read position from ReadingRecordDb. Server replies come back through
 * ReaduserdoCallback.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.netprotocol.NdActionData;
import com.baidu.netprotocol.NdDataConst.FrameUserDoType;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.bookread.book.Book;
import com.baidu.shucheng91.common.BookUrlParser;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.db.ChapterDb;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.favorite.ReadingRecordDb;
import com.baidu.shucheng91.share.SharePanel;
import com.baidu.shucheng91.share.helper.ShareData;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.util.DeviceUtils;
import com.baidu.shucheng91.zone.account.ActionGate;
import com.baidu.shucheng91.zone.novelzone.ChapterListManager;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng91.zone.novelzone.TROChapterActivity;
import com.baidu.shucheng91.zone.purchase.SaleStatusCache;
import com.nd.android.pandareaderlib.util.Logger;

public class ReaduserdoNdAction extends NdActionBase {
    /**
     * Assigned only through setListener.
     */
    ActionResultListener listener;

    @Override
    public int handle(WebView webView, NdActionData2 ndData, NdActionHandler handler) {
        Activity activity = null;
        int state = -1;
        super.handle(webView, ndData, handler);
        activity = getActivity();
        String strType = ndData.getParam("readuserdo_type");
        // The enum is resolved before validation, but it is used only after the numeric check
        // passes.
        FrameUserDoType doType = FrameUserDoType.toFrameUserDoType(strType);
        boolean needResult = false;
        if (!TextUtils.isEmpty(strType)) {
            // The parse only validates the type. For example, "abc" is logged and the method
            // returns -1 without acting.
            try {
                Integer.valueOf(strType);
            } catch (Exception e) {
                Logger.d(e);
                return state;
            }
            if (doType == FrameUserDoType.CHAPTER || doType == FrameUserDoType.BATCH
            		|| doType == FrameUserDoType.SEND_GIFT || doType == FrameUserDoType.PYH
            		|| doType == FrameUserDoType.SEARCH_FILTER) {
                needResult = true;
            }
            // these types run at once, all others pass through the gate first
            if (needResult) {
                dispatchUserDo(activity, ndData, doType, handler);
            } else {
                ActionGate.getInstance().performAction(activity, new ReaduserdoTask(this, activity, ndData, doType, handler));
            }
            state = 0;
        }
        return state;
    }

    /**
     * Builds the request for each type from the base "readuserdo_url". Types not listed in the
     * switch do nothing.
     */
    void dispatchUserDo(Activity activity, NdActionData2 ndData, FrameUserDoType doType,
            NdActionHandler handler) {
        ndData.getParam("pyh_title");
        String serverUrl = ndData.getParam("readuserdo_url");
        String strType = ndData.getParam("state_type");
        switch (doType) {
            case COMMEND:
                // For a base such as "base?a=1" and state "2", the request becomes
                // "base?a=1&stateType=2&imei=" followed by the device IMEI.
                serverUrl += "&stateType=" + strType + "&imei=" + DeviceUtils.getImei();
                requestAction(doType, serverUrl, handler);
                break;
            // SEARCH_FILTER falls through to SHARE and gets the same share panel.
            case SEARCH_FILTER:
            case SHARE:
                // The title, image, book id and resource type come from the action's bundle rather
                // than from the params.
                Bundle b = ndData.getBundle();
                String dataTitle = b.getString("data_title");
                String dataImg = b.getString("data_img");
                String dataBookId = b.getString("data_bookid");
                String dataResType = b.getString("data_restype");
                SharePanel panel = new SharePanel(activity, false, 2);
                panel.show();
                ShareData shareContent = new ShareData();
                shareContent.setEditable(false);
                shareContent.setTitle(dataTitle);
                shareContent.setBookId(dataBookId);
                // data_restype must hold a decimal integer, because Integer.valueOf parses it
                // here.
                shareContent.setShareType(Integer.valueOf(dataResType).intValue());
                shareContent.setUrl(serverUrl);
                String appName = activity.getResources().getString(R.string.app_name);
                // The share text fills R.string.share_content with the app name, the title and the
                // server URL, in that order.
                shareContent.setContent(activity.getResources().getString(R.string.share_content, new Object[]{appName, dataTitle, serverUrl}));
                shareContent.setImageUrl(dataImg);
                panel.setShareData(shareContent);
                panel.setShareMode(2);
                break;
            case FAVORITE:
            	serverUrl += "&stateType=" + strType;
                requestAction(doType, serverUrl, handler);
                break;
            case AUTO_PAY:
                String payUrl = ndData.getParam("auto_action_url");
                // The auto-pay URL is appended to the base verbatim, with no separator added.
                serverUrl = serverUrl + payUrl;
                requestAction(doType, serverUrl, handler);
                break;
            case EGG:
            case FLOWER:
            case PYH_COMMEND:
            	serverUrl += "&stateType=" + strType + "&imei=" +DeviceUtils.getImei();
                requestAction(doType, serverUrl, handler);
                break;
            case CHAPTER:
                openChapter(ndData, false);
                break;
            case BATCH:
                openChapter(ndData, true);
                break;
            // Sign-in sends the base URL unchanged.
            case SGIN_IN:
                requestAction(doType, serverUrl, handler);
                break;
        }
    }

    @Override
    protected int handle(NdActionData2 ndData, NdActionHandler handler, boolean asAction) {
        super.handle(ndData, handler, asAction);
        handle(null, ndData, handler);
        return 0;
    }

    @Override
    public String getActionName() {
        return "readuserdo";
    }

    public void setListener(ActionResultListener listener) {
        this.listener = listener;
    }

    private void requestAction(FrameUserDoType type, String url, NdActionHandler handler) {
        // Common params are added only to the requested URL. ReaduserdoCallback receives the URL
        // without them.
        new DataLoader().loadAsync(LoadType.ACT, 7001, UrlUtils.addCommonParams(url), NdActionData.class, null,
                null, new ReaduserdoCallback(this, type, url, handler), true);
    }

    /**
     * Acts only when resultState is 10000. It caches sale status 1 when isActionNewStatus is set
     * and 0 otherwise, keyed by the parsed book's id and page size.
     */
    void updateBookStatus(NdActionData actionData, String bookUrl) {
        if (actionData != null && actionData.resultState == 10000) {
            Book book = BookUrlParser.parseBookUrl(bookUrl);
            if (actionData.isActionNewStatus) {
                SaleStatusCache.getInstance().putStatus(book.getId(), book.getPageSize(), 1);
            } else {
                SaleStatusCache.getInstance().putStatus(book.getId(), book.getPageSize(), 0);
            }
        }
    }

    /**
     * A stored chapter status of 1 turns the purchase hint off, and any other status turns it on.
     * The database is closed in finally, even when the query throws.
     */
    private void updateBookState(NdActionData2 ndData) {
        if (ndData != null) {
            String chapterListUrl = ndData.getParam("readuserdo_url");
            String bookId = ndData.getParam("bookid");
            ChapterDb chapterDB = new ChapterDb();
            chapterDB.open(getActivity());
            try {
                int intStatus = chapterDB.queryStatus(chapterListUrl, bookId);
                if (intStatus == 1) {
                    AppUtils.setPurchaseHintFlag(false);
                } else {
                	AppUtils.setPurchaseHintFlag(true);
                }
            } finally {
                chapterDB.close();
            }
        }
    }

    /**
     * A batch request opens TROChapterActivity with the content menu shown, and other requests
     * open ROChapterActivity. Any exception is logged, and no activity starts.
     */
    private void openChapter(NdActionData2 ndData, boolean batch) {
        try {
        	updateBookState(ndData);
            String chapterListUrl = ndData.getParam("readuserdo_url");
            Intent intent = new Intent(getActivity(), batch?TROChapterActivity.class : ROChapterActivity.class);
            String bookName = ndData.getParam("name");
            String bookId = ndData.getParam("bookid");
            String siteId = ndData.getParam("siteid");
            String resType = ndData.getParam("restype");
            // The chapter index is the last read position from history. It is 0 when there is no
            // record.
            int chapterIndex = queryChapterIndex(bookId, siteId);

            ChapterListManager chaptersInfo = buildChapterInfo(chapterListUrl, bookName, bookId, siteId, chapterIndex, resType);
            Bundle extras = new Bundle();
            extras.putInt("chapterIndex", chapterIndex);
            extras.putString("siteid", siteId);
            extras.putString("bookid", bookId);
            extras.putString("restype", resType);
            extras.putString("chaptersurl", chaptersInfo.getListUrl());
            extras.putString("bookname", chaptersInfo.getBookName());
            extras.putInt("siteFlag", 1);
            extras.putString("from", "readuserdo");
            // The raw action is passed on as a readonline action so that the chapter screen can
            // replay it.
            extras.putString("key_primeval_url", rewriteUrl(ndData.getRaw()));
            intent.putExtras(extras);
            intent.putExtra("markBookId", bookId);
            intent.putExtra("chapterIndex", chapterIndex);
            intent.putExtra("is_read_online", true);
            intent.putExtra("show_Content_Menu", batch);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Replaces only the first "readuserdo" and drops the last argument. For example,
     * "readuserdo(a,b,c)" becomes "readonline(a,b)". A string without "readuserdo" is returned
     * unchanged.
     */
    private String rewriteUrl(String url) {
        if (url.indexOf("readuserdo") != -1) {
            url = url.replaceFirst("readuserdo", "readonline");
            int index = url.lastIndexOf(',');
            if (index != -1) {
                url = url.substring(0, index) + ")";
            }
        }
        return url;
    }

    /**
     * Protected, so a subclass can build a different chapter list. The resType argument is not
     * read here.
     */
    protected ChapterListManager buildChapterInfo(String chapterListUrl, String bookName, String bookId, String siteId, int chapterIndex,
            String resType) {
        ChapterListManager chaptersInfo = ChapterListManager.create(bookId, chapterListUrl, siteId, bookName);
        chaptersInfo.setChapterIndex(chapterIndex);
        return chaptersInfo;
    }

    /**
     * Reads column 9 of the first type-0 history row for the book and site. On no row or any
     * exception it returns 0. The cursor is closed before the database.
     */
    private int queryChapterIndex(String bookId, String webCode) {
        ReadingRecordDb recordsDb = null;
        int readMarkIndex = 0;
        Cursor cursor = null;
        try {
            recordsDb = new ReadingRecordDb();
            recordsDb.initDatabase();
            cursor = recordsDb.queryHistoryByType(bookId, webCode, 0);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                readMarkIndex = cursor.getInt(9);
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (recordsDb != null) {
                recordsDb.closeDatabase();
            }
        }
        return readMarkIndex;
    }
}
