package com.baidu.shucheng91.zone.ndaction;

import android.webkit.WebView;

import com.baidu.shucheng.ui.common.CommWebViewActivity;

/**
 * "readcomment" action: loads comments. With a listener set, the parsed action (its url and
 * comment type) is handed to it; otherwise the comment url is opened as a page.
 */
public class ReadCommentNdAction extends NdActionBase {

    /** Request id handed to the listener. */
    public static final int REQUEST_ID = 7001;

    private ActionChecker commentListener;

    public void setCommentListener(ActionChecker listener) {
        this.commentListener = listener;
    }

    @Override
    public String getActionName() {
        return "readcomment";
    }

    @Override
    protected int handle(WebView webView, NdActionData2 data, NdActionHandler handler) {
        return handle(data, handler, false);
    }

    @Override
    protected int handle(NdActionData2 data, NdActionHandler handler, boolean exitWhenBack) {
        // A listener takes the action as it is, url unchecked; the fallback below needs both a
        // screen and a url, else -1.
        if (commentListener != null) {
            commentListener.check(REQUEST_ID, data);
            return 0;
        }
        if (getActivity() != null && data.getUrl() != null) {
            CommWebViewActivity.openUrl(getActivity(), data.getUrl());
            return 0;
        }
        return -1;
    }
}
