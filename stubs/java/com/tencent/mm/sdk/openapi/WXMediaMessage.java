/*
 * Stand-in for the WeChat open SDK's message (com.tencent.mm.sdk.openapi.WXMediaMessage): a title,
 * a description, a thumbnail and the shared object (text or web page).
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /** What a message carries: WXTextObject or WXWebpageObject. */
    public interface IMediaObject {
    }

    public String title;

    public String description;

    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
