/*
 * Handles WeChat callbacks that WXEntryActivity routes through handleIntent. Requests of type 3
 * and 4 are forwarded to the activity. Responses show a toast picked by error code. On success it
 * shows share_tip_cannot when SharePanel.isShareAllowedToday() is false, and otherwise sends a
 * share request to NetParameters.getShareGetCoinUrl(). After any response it starts the activity's
 * close sequence.
 */
package com.baidu.shucheng.search.wxapi;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.share.SharePanel;
import com.baidu.shucheng91.util.AppUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;

class WXApiListener implements IWXAPIEventHandler {

    final WXEntryActivity activity;

    WXApiListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq != null) {
            switch (baseReq.getType()) {
                case 3:
                    activity.onWxShowMessage();
                    break;
                case 4:
                    // Type 4 is forwarded only when the object really is a ShowMessageFromWX.Req,
                    // so the cast cannot fail.
                    if (baseReq instanceof ShowMessageFromWX.Req) {
                        activity.onWxSendResponse((ShowMessageFromWX.Req) baseReq);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp != null) {
            // Codes -4 and -2 show the deny and cancel strings, 0 is success, and any other code
            // shows the unknown-error string.
            switch (baseResp.errCode) {
                case -4:
                    Toaster.showResource(R.string.weixin_errcode_deny);
                    break;
                case -2:
                    Toaster.showResource(R.string.weixin_errcode_cancel);
                    break;
                case 0:
                    if (!SharePanel.isShareAllowedToday()) {
                        Toaster.showShort(ApplicationInit.appContext.getResources()
                                .getString(R.string.share_tip_cannot));
                    } else {
                        SharePanel.sendShareRequest(NetParameters.getShareGetCoinUrl());
                    }
                    break;
                default:
                    Toaster.showResource(R.string.weixin_errcode_unknown);
                    break;
            }
        }
        // Runs for every response, null included: message 0 after 300 ms makes WXMessageHandler
        // finish this activity, then close the ShareActivity 300 ms later.
        AppUtils.hideSoftInput(activity);
        activity.handler.sendEmptyMessageDelayed(0, 300L);
    }
}
