package com.baidu.shucheng91.view.webview;

import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng.search.R;

class GenuineLogoUpdater implements Runnable {
	final JsBridge2 owner;
	final String text;
	final String type;
	final boolean visible;

	GenuineLogoUpdater(JsBridge2 owner, String text, String type, boolean visible) {
		this.owner = owner;
		this.text = text;
		this.type = type;
		this.visible = visible;
	}

	@Override
	public void run() {
		if (owner.webView == null) return;
		TextView logo = (TextView)owner.webView.getRootView().findViewById(R.id.genuine_logo);
		if (logo != null) {
			logo.setText(text);
			if (type.equals("authorization")) {
				logo.setBackgroundColor(owner.webView.getResources().getColor(R.color.genuine_bg_authorization));
			} else if (type.equals("source")) {
				logo.setBackgroundColor(owner.webView.getResources().getColor(R.color.genuine_bg_source));
			}
			logo.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
