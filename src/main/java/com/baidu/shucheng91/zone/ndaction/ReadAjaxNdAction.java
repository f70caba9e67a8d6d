package com.baidu.shucheng91.zone.ndaction;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.imagecache.DataLoader;
import com.baidu.shucheng91.common.imagecache.LoadType;

/**
 * "readajax" action: a background request to the store. With a callback set, the parsed action
 * is handed to it, which makes the request and uses the reply; otherwise the request is only
 * sent.
 */
public class ReadAjaxNdAction extends NdActionBase {

    /** Request id handed to the callback. */
    public static final int REQUEST_ID = 7001;

    private ActionMatcher callback;

    public void setCallback(ActionMatcher callback) {
        this.callback = callback;
    }

    @Override
    public String getActionName() {
        return "readajax";
    }

    @Override
    protected int handle(WebView webView, NdActionData2 data, NdActionHandler handler) {
        return handle(data, handler, false);
    }

    @Override
    protected int handle(NdActionData2 data, NdActionHandler handler, boolean exitWhenBack) {
        // A set callback takes over the whole request, url unchecked; REQUEST_ID lets it tell this
        // request apart.
        if (callback != null) {
            callback.matches(REQUEST_ID, data);
            return 0;
        }
        if (TextUtils.isEmpty(data.getUrl())) {
            return -1;
        }
        // The common query params are added to the url, and DataLoader delivers the reply on the
        // main looper.
        new DataLoader(Looper.getMainLooper()).loadAsync(LoadType.ACT, REQUEST_ID, UrlUtils.addCommonParams(data.getUrl()),
                NdActionData.class, null, null, null, true);
        return 0;
    }
}
