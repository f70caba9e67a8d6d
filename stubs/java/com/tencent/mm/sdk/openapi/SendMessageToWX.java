/*
 * Stand-in for the WeChat open SDK's send-message request (com.tencent.mm.sdk.openapi.SendMessageToWX):
 * a message to share to a chat (scene 0) or to the moments timeline (scene 1).
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public WXMediaMessage message;

        public int scene;

        @Override
        public int getType() {
            return WXAPIFactory.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}
