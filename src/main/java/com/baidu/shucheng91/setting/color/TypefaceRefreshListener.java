/*
 * Pull-to-refresh listener for the typeface list: when the header is added, it marks the screen as
 * refreshing and calls its onDownloadFinished; pulling itself is ignored.
 */
package com.baidu.shucheng91.setting.color;

import com.baidu.shucheng91.common.view.HeaderRefreshListener;

class TypefaceRefreshListener implements HeaderRefreshListener {

	final TypefaceActivity activity;
	
	TypefaceRefreshListener(TypefaceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void pullHeader(int i) {
		
	}
	
	@Override
	public void addHeader() {
        activity.refreshing = true;
        activity.onDownloadFinished();
	}

}
