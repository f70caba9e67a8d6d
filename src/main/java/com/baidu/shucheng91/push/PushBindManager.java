/*
 * Stores the push service binding and a per-book push on/off cache in SharedPreferences, and asks
 * the server to read or change those settings. A binding must have been saved first, since
 * fetchBookPushStatus returns early when getBindInfo is empty. Replies come back through
 * PushBookCallback, which rebuilds or merges the cache, and PushChapterCallback, which updates one
 * book's entry; isBookPushEnabled then reads the cache.
 */
package com.baidu.shucheng91.push;

import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netprotocol.BookPushListBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.LogUtils;

import java.util.HashMap;

public class PushBindManager {
    
    private static String TAG = PushBindManager.class.getSimpleName();
    
    public static void saveBindInfo(String pushAppId, String pushUserId, String pushChannelId) {
        // All three ids must be non-empty, otherwise the stored value is kept. The value is a
        // query-string fragment: ids a, b, c give &pushAppId=a&pushUserId=b&pushChannelId=c.
        if ((!TextUtils.isEmpty(pushAppId)) && (!TextUtils.isEmpty(pushUserId)) && (!TextUtils.isEmpty(pushChannelId))) {
            String bindInfo = "&pushAppId=" + pushAppId + "&pushUserId=" + pushUserId +
                    "&pushChannelId=" + pushChannelId;
            // Mode 0 is the private mode, and commit writes synchronously.
            SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("PUSH_BIND_INFO", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("PUSH_BIND_INFO_KEY", bindInfo);
            editor.commit();
        }
    }
    
    public static String getBindInfo() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("PUSH_BIND_INFO", 0);
        // Returns an empty string when no binding has been saved.
        String bindInfo = sp.getString("PUSH_BIND_INFO_KEY", "");
        LogUtils.error("PushBindInfo=" + bindInfo);
        return bindInfo;
    }
    
    public static void queryBookPushStatus(String bookId) {
        fetchBookPushStatus(bookId, null);
    }

    public static void fetchBookPushStatus(String bookId, final PushCallback callback) {
        String strBindInfo = getBindInfo();
        if (TextUtils.isEmpty(strBindInfo)) {
            return;
        }
        // An empty bookId queries every book, and the cache is then rebuilt from scratch instead
        // of merged.
        boolean isQueryAll = TextUtils.isEmpty(bookId);
        final String url = NetParameters.getBookPushCheckUrl(bookId);
        if (!TextUtils.isEmpty(url)) {
            // The loader is given the main looper, and PushBookCallback handles the reply.
            new DataLoader(Looper.getMainLooper()).loadAsync(LoadType.ACT, 7001, url, BDWXResponse.class, null, null, new PushBookCallback(isQueryAll, callback, bookId), true);
        }
    }

    /**
     * An empty or missing list leaves the cache untouched. Each entry overwrites its book's
     * status, the callback fires for each entry whose id equals bookId (none when bookId is null),
     * and the whole map is saved back.
     */
    static void cacheBookPushList(BookPushListBean list, boolean isQueryAll, PushCallback callback, String bookId) {
        if (list == null || list.getBookPushInfoList() == null || list.getBookPushInfoList().isEmpty()) {
            return;
        }
        // Full queries start from an empty map, so books missing from the reply are dropped from
        // the cache.
        HashMap<String, Boolean> bookPushMap = isQueryAll ? new HashMap<String, Boolean>() : loadBookPushMap();
        if (bookPushMap == null) {
            return;
        }
        for (int i = 0, size = list.getBookPushInfoList().size(); i < size; i++) {
            BookPushListBean.BookPushInfo info = (BookPushListBean.BookPushInfo) list.getBookPushInfoList().get(i);
            bookPushMap.put(info.getBookId(), info.isStatus());
            if (callback != null && info.getBookId().equals(bookId)) {
                callback.onResult(info.isStatus());
            }
        }
        AppUtils.saveObjectToPrefs(bookPushMap, "pandaiphonepushlisturl");
    }
    
    @SuppressWarnings("unchecked")
    private static HashMap<String, Boolean> loadBookPushMap() {
        // Anything other than a HashMap in the prefs, including nothing at all, gives a new empty
        // map.
        Object obj = AppUtils.loadObjectFromPrefs("pandaiphonepushlisturl");
        if (obj != null && obj instanceof HashMap<?, ?>) {
            return (HashMap<String, Boolean>) obj;
        }
        return new HashMap<String, Boolean>();
    }
    
    public static boolean isBookPushEnabled(String bookId) {
        boolean result = false;
        if (!TextUtils.isEmpty(bookId)) {
            HashMap<String, Boolean> bookPushMap = loadBookPushMap();
            if (bookPushMap != null && bookPushMap.containsKey(bookId)) {
                result = bookPushMap.get(bookId).booleanValue();
            }
        }
        return result;
    }
    
    static void saveBookPushStatus(String bookId, boolean status) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Only updates a cache that already exists: with no stored map the status is not saved.
        Object obj = AppUtils.loadObjectFromPrefs("pandaiphonepushlisturl");
        if (obj == null || !(obj instanceof HashMap<?, ?>)) {
            return;
        }
        @SuppressWarnings("unchecked")
        HashMap<String, Boolean> bookPushMap = (HashMap<String, Boolean>) obj;
        if (bookPushMap == null) {
            return;
        }
        bookPushMap.put(bookId, status);
        AppUtils.saveObjectToPrefs(bookPushMap, "pandaiphonepushlisturl");
    }
    
    /**
     * Nothing is sent without an activity and a callback. The chapter key joins book id and index,
     * so book 123 chapter 4 gives 123_4; PushChapterCallback stores and reports the new status.
     */
    public static void requestChapterPush(final BaseActivity activity, final boolean enable, final PushCallback callback, final String bookId, final int chapterIndex) {
        if (activity == null || callback == null) {
            return;
        }
        String url = NetParameters.getChapterPushSetUrl(getBindInfo(), enable, bookId + "_" + chapterIndex);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Unlike fetchBookPushStatus, this loader is built without an explicit looper.
        new DataLoader().loadAsync(LoadType.ACT, 7001, url, BDWXResponse.class, null, null, new PushChapterCallback(bookId, callback, enable), true);
    }
    
}
