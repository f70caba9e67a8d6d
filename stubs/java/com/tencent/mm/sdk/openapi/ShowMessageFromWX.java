/*
 * Stand-in for the WeChat open SDK's show-message request (com.tencent.mm.sdk.openapi.ShowMessageFromWX):
 * WeChat asking the app to show a message that the app shared before.
 */
package com.tencent.mm.sdk.openapi;

public final class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {

        public WXMediaMessage message;

        @Override
        public int getType() {
            return WXAPIFactory.COMMAND_SHOWMESSAGE_FROM_WX;
        }
    }
}
