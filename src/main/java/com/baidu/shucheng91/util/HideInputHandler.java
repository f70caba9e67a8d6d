/*
 * Handler on the creating thread's looper that, for any message, asks AppUtils to show the soft
 * keyboard for the stored view.
 */
package com.baidu.shucheng91.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class HideInputHandler extends Handler {

	final View hostView;
	
	HideInputHandler(View view) {
		this.hostView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		AppUtils.showSoftInput(hostView);
	}

}
