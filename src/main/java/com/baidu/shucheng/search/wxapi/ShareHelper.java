/*
 * Sends share content to WeChat through an IWXAPI registered per helper with the app id from
 * SysInfo. share() starts a ShareTask, which calls onShareStart on the UI thread, sendToWx in the
 * background and onShareEnd afterwards. When the activity is a BaseActivity, a waiting indicator
 * covers the send. sendToWx builds a webpage message when the URL fits in 10 KB of UTF-8 and falls
 * back to a text message, trimming text fields to byte limits with an ellipsis.
 */
package com.baidu.shucheng.search.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.device.SysInfo;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.share.helper.ShareData;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class ShareHelper {
    public static final String appId = SysInfo.getWxId(ApplicationInit.appContext);
    private Activity activity;
    private IWXAPI wxApi;

    private ShareHelper(Activity activity) {
        this.activity = activity;
        // If createWXAPI throws, wxApi stays null; any failure here is only logged.
        try {
            wxApi = WXAPIFactory.createWXAPI(this.activity, appId);
            wxApi.registerApp(appId);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static ShareHelper create(Activity activity) {
        return new ShareHelper(activity);
    }

    /**
     * A new ShareTask is built on each call, since an AsyncTask instance runs only once.
     */
    public void share(final ShareData shareData, final int scene) {
        (new ShareTask(this, shareData, scene)).execute();
    }

    final void onShareStart() {
        if (this.activity != null && (activity instanceof BaseActivity)) {
            ((BaseActivity) this.activity).showWaitingWithFlag(true, 1);
        }
    }

    final void onShareEnd() {
        if (this.activity != null && (activity instanceof BaseActivity)) {
            ((BaseActivity) this.activity).hideWaiting();
        }
    }

    /**
     * 向微信发送分享请求
     */
    void sendToWx(final ShareData shareData, int scene) {
        // Nothing is sent for null data, or for data with neither a URL that passes the check nor
        // non-empty content.
        if (shareData != null) {
            // A null or empty URL, or one over 10240 UTF-8 bytes, fails this check and drops to
            // the text branch.
            if (isWithinByteLimit(shareData.getUrl(), 10 * 1024)) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareData.getUrl();
                WXMediaMessage wxMsg = new WXMediaMessage(webpage);
                wxMsg.title = truncateUtf8(shareData.getTitle(), 512);
                wxMsg.description = truncateUtf8(shareData.getContent(), 1024);
                Bitmap bmp = shareData.getThumbnail();
                if (bmp != null) {
                    // The thumbnail is forced to 120×160 whatever its aspect ratio; the second
                    // argument is true only when createScaledBitmap returned a different object.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 160, true);
                    wxMsg.thumbData = Util.bmpToByteArray(thumbBmp, thumbBmp != bmp);
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = scene;
                req.transaction = buildTransaction("webpage");
                req.message = wxMsg;
                wxApi.sendReq(req);
            } else if (!TextUtils.isEmpty(shareData.getContent())) {
                WXTextObject textObj = new WXTextObject();
                textObj.text = shareData.getContent();

                WXMediaMessage wxMsg = new WXMediaMessage(textObj);
                wxMsg.description = truncateUtf8(shareData.getContent(), 1024);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = scene;
                req.transaction = buildTransaction("webpage");
                req.message = wxMsg;
                wxApi.sendReq(req);

            }

        }
    }

    /**
     * Returns type followed by System.currentTimeMillis(), or the bare millis for a null or empty
     * type; two calls in the same millisecond give equal ids.
     */
    private String buildTransaction(final String type) {
        return (TextUtils.isEmpty(type)) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns false for null or empty input and when encoding throws, so only a non-empty string
     * within byteLimit bytes passes.
     */
    private boolean isWithinByteLimit(final String string, final int byteLimit) {
        boolean ret = false;
        try {
            if (!TextUtils.isEmpty(string)) {
                ret = string.getBytes("UTF-8").length <= byteLimit;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return ret;
    }

    /**
     * Cuts the string so its UTF-8 bytes plus the 3-byte ellipsis stay within byteLimit. Example
     * with limit 4 and "abcdef" (6 bytes): i=1 gives 1+3=4, not over; i=2 gives 5, over, so it
     * returns "a…", 4 bytes. A string already within the limit is returned unchanged. For null,
     * getBytes throws, the exception is logged, and null is returned.
     */
    private String truncateUtf8(final String string, final int byteLimit) {

        try {
            if (string.getBytes("UTF-8").length > byteLimit) {
                for (int i = 1; i < string.length(); i++) {
                    if (string.substring(0, i).getBytes("UTF-8").length
                            + "…".getBytes("UTF-8").length > byteLimit) {
                        return string.substring(0, i - 1) + "…";
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return string;
    }

    /**
     * Shared result returned by every ShareTask; it only gets passed on to onPostExecute.
     */
    static final Long zeroLong = 0L;
}
