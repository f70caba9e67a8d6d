/*
 * Any message, whatever its what code, makes the viewer's activity load the next chapter with
 * fixed arguments.
 */
package com.baidu.shucheng91.bookread.text;

import android.os.Handler;
import android.os.Message;

class ViewerRefreshHandler extends Handler {
	final LayoutHandler viewer;

	ViewerRefreshHandler(LayoutHandler viewer) {
		this.viewer = viewer;
	}

	@Override
	public void handleMessage(Message msg) {
		viewer.activity.loadNextChapter(true, false, 0,
				false, false);
		return;
	}
}
