/*
 * Handles the reply to a chapter push change. On code 0 it stores and reports the server's new
 * status, with an action status of 1 meaning on. On any other code or a request error it reports
 * the opposite of the requested value.
 */
package com.baidu.shucheng91.push;

import android.text.TextUtils;

import com.baidu.netprotocol.ChapterPushSetBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.nd.android.pandareaderlib.util.LogUtils;

final class PushChapterCallback implements ResultCallback<BDWXResponse> {
    /**
     * The requested state; its negation is reported when the request fails.
     */
    final boolean enabled;
    final PushCallback callback;
    final String bookId;

    PushChapterCallback(String bookId, PushCallback callback, boolean enabled) {
        this.bookId = bookId;
        this.callback = callback;
        this.enabled = enabled;
    }

    @Override
    public void onSuccess(int reqId, BDWXResponse response, LoadOptions options) {
        if (response != null) {
            ChapterPushSetBean bean = ChapterPushSetBean.getIns(response.getResult());
            if (response.getCode() == 0) {
                // Saved through saveBookPushStatus, which only takes effect when a book cache is
                // already stored.
                PushBindManager.saveBookPushStatus(this.bookId, bean.getActionNewStatus() == 1);
                if (this.callback != null) {
                    this.callback.onResult(bean.getActionNewStatus() == 1);
                }
                if (!TextUtils.isEmpty(bean.getMessage())) {
                    LogUtils.debug(bean.getMessage());
                }
            } else {
                LogUtils.debug(response.getMsg());
                if (this.callback != null) {
                    this.callback.onResult(!this.enabled);
                }
            }
        }
    }

    @Override
    public void onError(int reqId, int errCode, LoadOptions options) {
        LogUtils.debug(Integer.valueOf(reqId));
        if (this.callback != null) {
            this.callback.onResult(!this.enabled);
        }
    }
}
