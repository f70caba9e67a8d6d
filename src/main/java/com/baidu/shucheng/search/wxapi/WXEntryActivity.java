/*
 * Title-less activity that hands its launching intent, and each later one through onNewIntent, to
 * an IWXAPI with WXApiListener as the event handler. The listener closes things through handler:
 * WXMessageHandler finishes this activity, then calls finishShareActivity, which closes the
 * ShareActivity found on the ActivityStack.
 */
package com.baidu.shucheng.search.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.baidu.shucheng91.common.ActivityStack;
import com.baidu.shucheng91.share.ShareActivity;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity {

    private IWXAPI wxApi;
    /**
     * Both are set up with this during construction, before onCreate. handler is package-private
     * so WXApiListener and WXMessageHandler can post to it.
     */
    private WXApiListener apiListener = new WXApiListener(this);
    Handler handler = new WXMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        registerWxApi();
    }

    /**
     * 注册微信API
     */
    private void registerWxApi() {
        try {
            // A failure here is only logged and leaves wxApi null, so onNewIntent then skips the
            // intent.
            wxApi = WXAPIFactory.createWXAPI(this, ShareHelper.appId, false);
            if (wxApi != null) {
                wxApi.handleIntent(getIntent(), apiListener);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    final void onWxShowMessage() {

    }

    final void onWxSendResponse(final ShowMessageFromWX.Req wxResponse) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current before the new intent is dispatched.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, apiListener);
        }
    }

    final void finishShareActivity() {
        // The predicate already limits the match to ShareActivity; if none is found, nothing is
        // finished.
        Activity activity = ActivityStack.getInstance().find(new ShareActivityPredicate(this));
        if (activity != null && (activity instanceof ShareActivity)) {
            activity.finish();
        }
    }

}
