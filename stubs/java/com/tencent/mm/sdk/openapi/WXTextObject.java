/*
 * Stand-in for the WeChat open SDK's text object (com.tencent.mm.sdk.openapi.WXTextObject): plain
 * text to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

    public String text;

    public WXTextObject() {
    }

    public WXTextObject(String text) {
        this.text = text;
    }
}
