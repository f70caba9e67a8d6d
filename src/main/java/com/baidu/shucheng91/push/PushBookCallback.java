/*
 * Handles the book push list reply: only code 0 with a non-empty result is parsed and handed to
 * PushBindManager.cacheBookPushList, and errors are only logged.
 */
package com.baidu.shucheng91.push;

import android.text.TextUtils;

import com.baidu.netprotocol.BookPushListBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtils;

final class PushBookCallback implements ResultCallback<BDWXResponse> {
    /**
     * True for a full query, in which case the cache is rebuilt rather than merged; passed through
     * as cacheBookPushList's isQueryAll.
     */
    final boolean showResult;
    final PushCallback callback;
    final String bookId;

    PushBookCallback(boolean showResult, PushCallback callback, String bookId) {
        this.showResult = showResult;
        this.callback = callback;
        this.bookId = bookId;
    }

    @Override
    public void onSuccess(int reqId, BDWXResponse response, LoadOptions options) {
        if (response != null && response.getCode() == 0) {
            String result = response.getResult();
            if (!TextUtils.isEmpty(result)) {
                PushBindManager.cacheBookPushList(BookPushListBean.getIns(result), this.showResult, this.callback, this.bookId);
            }
        }
    }

    @Override
    public void onError(int reqId, int errCode, LoadOptions options) {
        LogUtils.debug(Integer.valueOf(reqId));
    }
}
