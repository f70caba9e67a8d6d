package com.baidu.shucheng.search.wxapi;

import com.baidu.netprotocol.netreader.NetParameters;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.share.SharePanel;
import com.baidu.shucheng91.util.AppUtils;
import com.tencent.mm.sdk.openapi.a_2;
import com.tencent.mm.sdk.openapi.b_2;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.m;

class WXApiListener implements f {

    final WXEntryActivity activity;

    WXApiListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a_2 baseReq) {
        if (baseReq != null) {
            switch (baseReq.a()) {
                case 3:
                    activity.onWxShowMessage();
                    break;
                case 4:
                    if (baseReq instanceof m) {
                        activity.onWxSendResponse((m) baseReq);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void a(b_2 baseResp) {
        if (baseResp != null) {
            switch (baseResp.a) {
                case -4:
                    Toaster.showResource(R.string.weixin_errcode_deny);
                    break;
                case -2:
                    Toaster.showResource(R.string.weixin_errcode_cancel);
                    break;
                case 0:
                    if (!SharePanel.removeWindowView()) {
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
        AppUtils.hideSoftInput(activity);
        activity.handler.sendEmptyMessageDelayed(0, 300L);
    }
}
