/*
 * Stand-in for the WeChat open SDK's web page object (com.tencent.mm.sdk.openapi.WXWebpageObject):
 * the address of a page to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
