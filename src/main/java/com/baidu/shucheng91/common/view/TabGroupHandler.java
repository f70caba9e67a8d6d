/*
 * Runs TabGroup's delayed work from the message queue. Code 1000 reports tab arg1 to the change
 * listener and clears pending; code 1020 makes a hidden thumb visible. Other codes are ignored.
 */
package com.baidu.shucheng91.common.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TabGroupHandler extends Handler {

	final TabGroup tabGroup;

	TabGroupHandler(TabGroup tabGroup) {
		this.tabGroup = tabGroup;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			if (tabGroup.tabChangeListener != null) {
				tabGroup.tabChangeListener.onTabSelected(tabGroup, msg.arg1);
				tabGroup.pending = false;
			}
			break;
		case 1020:
			if (tabGroup.thumb != null && tabGroup.thumb.getVisibility() != View.VISIBLE) {
				tabGroup.thumb.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
