/*
 * Parses JSON messages from page scripts and dispatches on apiName. link_to loads params.href in
 * the view, view_to opens a native screen through NavigationBridge, and native_call runs an app
 * function through JsBridge2 with a handleId. Only view_to is deduplicated against the previous
 * message. Malformed JSON or a missing required field is printed and ignored, and then lastCall is
 * not updated.
 */
package com.baidu.shucheng91.view.webview;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.shucheng91.util.LogUtils;

/**
 * JS接口回调的默认实现，针对扩展的NA协议
 */
class JsApiDispatcher implements WebViewListener {

    /**
     * Window in which an identical view_to message is dropped.
     */
    private static long dedupeWindowMs = 800;

    private UrlRecord lastCall;

    @Override
    public void onUrlLoaded(BaseWebView webView, String data) {
        try {

            LogUtils.logInfo(data);

            JSONObject json = new JSONObject(data);
            String apiName = json.getString("apiName");
            JSONObject para = json.optJSONObject("params");
            if (para == null) {
                para = new JSONObject();
            }
            if ("link_to".equals(apiName)) {
                webView.loadUrl(para.optString("href"));
            } else if ("view_to".equals(apiName)) {
                // 去重
                if(isNewCall(data)) {
                    String screen = para.getString("screen");
                    para = para.optJSONObject("data");
                    new NavigationBridge(webView).dispatchAction(screen, para);
                }
            } else if ("native_call".equals(apiName)) {
                String handleId = para.optString("handleId");
                String appFunc = para.getString("appFunc");
                para = para.optJSONObject("data");
                new JsBridge2(webView).dispatchAction(appFunc, para, handleId);
            }

            // Recorded for every apiName, so a view_to call compares against whatever message came
            // last.
            lastCall = new UrlRecord(this, data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 是否一段时间内的重复请求.
     * 使用一个基于{@link #dedupeWindowMs}的短时缓存.
     *
     * @param url JS调用数据
     * @return 是否是不重复的
     */
    private boolean isNewCall(String url) {
        // Example: with the last call at t=1000 and the same data at t=1500, 500 is not over 800
        // and the hashes match, so it returns false; at t=1900, 900 > 800 gives true. Null data is
        // never new. Only String.hashCode values are compared.
        boolean isNew = false;
        if (url != null) {
            if (lastCall == null) {
                isNew = true;
            } else {
                if ((System.currentTimeMillis() - lastCall.createTime) > dedupeWindowMs) {
                    isNew = true;
                } else {
                    // 判断数据变更.
                    if (lastCall.urlHash != url.hashCode()) {
                        isNew = true;
                    }
                }
            }
        }
        return isNew;
    }


}
