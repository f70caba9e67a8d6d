package com.baidu.shucheng91.zone.ndaction;

import android.webkit.WebView;

import com.baidu.shucheng.ui.common.CommWebViewActivity;

/**
 * "readbyte" action: a request for store data in the binary form. With a listener set, the
 * parsed action (its url) is handed to it, which loads the data; otherwise the url is opened as a
 * page.
 */
public class ReadBtyeNdAction extends NdActionBase {

    /** Request id handed to the listener. */
    public static final int REQUEST_ID = 7001;

    private ActionValidator byteListener;

    public void setByteListener(ActionValidator listener) {
        this.byteListener = listener;
    }

    @Override
    public String getActionName() {
        return "readbyte";
    }

    @Override
    protected int handle(WebView webView, NdActionData2 data, NdActionHandler handler) {
        return handle(data, handler, false);
    }

    @Override
    protected int handle(NdActionData2 data, NdActionHandler handler, boolean exitWhenBack) {
        // A listener takes the action as it is, url unchecked; the fallback below needs both a
        // screen and a url, else -1.
        if (byteListener != null) {
            byteListener.validate(REQUEST_ID, data);
            return 0;
        }
        if (getActivity() != null && data.getUrl() != null) {
            CommWebViewActivity.openUrl(getActivity(), data.getUrl());
            return 0;
        }
        return -1;
    }
}
