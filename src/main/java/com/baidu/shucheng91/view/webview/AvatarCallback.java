package com.baidu.shucheng91.view.webview;

import android.app.Activity;

import com.baidu.shucheng91.zone.account.ActionCallback;
import com.baidu.shucheng91.zone.account.PhotoCallback;
import com.baidu.shucheng91.zone.account.PhotoPicker;

class AvatarCallback extends ActionCallback {
	final JsBridge2 outer;
	final String callbackName;
	final String handleId;

	AvatarCallback(JsBridge2 outer, String callback, String handleId) {
		this.outer = outer;
		this.callbackName = callback;
		this.handleId = handleId;
	}

	@Override
	public void onAllowed() {
		PhotoCallback photoCallback = new AvatarResultCallback(this);
		PhotoPicker.create((Activity)outer.context, photoCallback).show();
	}
}
