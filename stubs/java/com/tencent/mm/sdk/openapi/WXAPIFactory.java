/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat and
 * its sharing service are not rebuilt. The API object it makes answers from this device only:
 * - isWXAppInstalled / isWXAppSupportAPI: whether the WeChat package is installed;
 * - getWXAppSupportAPI: 0, as the stand-in can't ask WeChat which API level it supports;
 * - sendReq: nothing reaches WeChat, so it answers false;
 * - handleIntent: an intent whose extras carry EXTRA_COMMAND_TYPE (and for an answer EXTRA_ERR_CODE,
 *   EXTRA_TRANSACTION) is handed to the event handler as a request (commands 3, 4) or as the answer
 *   to a sent message (command 2); any other intent is left alone (false).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class WXAPIFactory {

    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    public static final String EXTRA_COMMAND_TYPE = "wx_command_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_TRANSACTION = "wx_transaction";

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, true);
    }

    /**
     * checkSignature is ignored in this stub; the SDK uses it to decide whether WeChat's signing
     * certificate is checked.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalApi(context, appId);
    }

    private static final class LocalApi implements IWXAPI {
        private final Context context;
        private String appId;

        LocalApi(Context context, String appId) {
            this.context = context != null && context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return !TextUtils.isEmpty(appId);
        }

        @Override
        public boolean isWXAppInstalled() {
            if (context == null) {
                return false;
            }
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
            String transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            switch (type) {
            case COMMAND_SENDMESSAGE_TO_WX:
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.transaction = transaction;
                handler.onResp(resp);
                return true;
            case COMMAND_GETMESSAGE_FROM_WX:
                BaseReq getReq = new BaseReq() {
                    @Override
                    public int getType() {
                        return COMMAND_GETMESSAGE_FROM_WX;
                    }
                };
                getReq.transaction = transaction;
                handler.onReq(getReq);
                return true;
            case COMMAND_SHOWMESSAGE_FROM_WX:
                ShowMessageFromWX.Req showReq = new ShowMessageFromWX.Req();
                showReq.transaction = transaction;
                handler.onReq(showReq);
                return true;
            default:
                return false;
            }
        }
    }
}
