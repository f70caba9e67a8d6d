/*
 * Stand-in for the WeChat open SDK's request base (com.tencent.mm.sdk.openapi.BaseReq): a request
 * sent to WeChat or received from it; getType() gives its command (see WXAPIFactory's COMMAND_*).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    /** Marks the request so that its answer can be matched to it. */
    public String transaction;

    public abstract int getType();
}
