/*
 * Handles the "reload" action. It reloads the WebView, unless the view is tagged for expanded
 * reload and a handler is present, in which case it posts message 3101 instead.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.webkit.WebView;

import com.baidu.shucheng.search.R;

public class ReloadNdAction extends NdActionBase {
    /**
     * Tag value that marks a view whose reload is delegated to the handler.
     */
    public static String reloadTag = "reload_expand";
    /**
     * A resource id used only as the tag key.
     */
    public static int tagKey = R.string.app_name;

    @Override
    public int handle(WebView webView, NdActionData2 ndData, NdActionHandler handler) {
        super.handle(webView, ndData, handler);
        // With no handler the tag is not checked, and the view always reloads.
        if (handler != null) {
	    	Object tag = webView.getTag(tagKey);
	    	if(tag != null && reloadTag.equals(tag)) {    		
	    		handler.sendEmptyMessage(3101);
	    		return 0;
	    	}
        }
    	webView.reload();
        return 0;
    }

    @Override
    public String getActionName() {
        return "reload";
    }
}
