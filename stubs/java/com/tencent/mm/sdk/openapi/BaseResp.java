/*
 * Stand-in for the WeChat open SDK's answer base (com.tencent.mm.sdk.openapi.BaseResp): the answer
 * WeChat gives to a request. errCode is 0 on success, -2 when the user cancelled, -4 when denied.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

    public int errCode;

    public String transaction;
}
