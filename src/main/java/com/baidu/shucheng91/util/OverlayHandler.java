/*
 * Hides its overlay on any message, running on the looper of the thread that created it.
 */
package com.baidu.shucheng91.util;

import android.os.Handler;
import android.os.Message;

class OverlayHandler extends Handler{
	final WaitingOverlay overlay;
	
	OverlayHandler(WaitingOverlay overlay){
		super();
		this.overlay = overlay;
	}
	
	@Override
	public void handleMessage(Message msg) {
		overlay.hide();
	}
	
}
