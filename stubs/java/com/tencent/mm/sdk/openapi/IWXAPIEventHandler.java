/*
 * Stand-in for the WeChat open SDK's event handler (com.tencent.mm.sdk.openapi.IWXAPIEventHandler):
 * what IWXAPI.handleIntent calls with a request from WeChat or the answer to one sent to it.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
