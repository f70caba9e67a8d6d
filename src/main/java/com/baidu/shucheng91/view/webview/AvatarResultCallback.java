package com.baidu.shucheng91.view.webview;

import android.graphics.Bitmap;

import com.baidu.shucheng91.zone.account.PhotoCallback;
import com.baidu.shucheng91.zone.account.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarResultCallback implements PhotoCallback {
	final AvatarCallback outer;

	AvatarResultCallback(AvatarCallback outer) {
		this.outer = outer;
	}

	@Override
	public void onPhotoResult(int i, String s2) {
		if (i == 0) {
			JSONObject jo;
			String res = "";
			try {
				jo = new JSONObject(s2);
				res = jo.getString("res");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			outer.outer.webView.loadUrl("javascript:" + outer.callbackName + "('" + outer.handleId + "', '" + res + "')");
		}
		PhotoPicker.release();
	}

	@Override
	public void onBitmapCropped(Bitmap b) {} // ignore
}
