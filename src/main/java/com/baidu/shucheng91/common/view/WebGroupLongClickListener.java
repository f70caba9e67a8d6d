/*
 * Consumes every long click by returning true, so no default long-press handling runs on the web
 * view.
 */
package com.baidu.shucheng91.common.view;

import android.view.View;

class WebGroupLongClickListener implements View.OnLongClickListener {

	final WebGroup webGroup;
	
	WebGroupLongClickListener(WebGroup webGroup) {
		this.webGroup = webGroup;
	}
	
	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
