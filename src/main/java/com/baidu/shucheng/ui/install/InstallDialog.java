/*
 * Two-button dialog shown at the bottom of the screen. The left button opens install_url and the
 * right button opens jump_url, both read from the Bundle. A null Bundle leaves both URLs null, so
 * either button then only closes the dialog.
 */
package com.baidu.shucheng.ui.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.CommDialog;

public class InstallDialog extends CommDialog {
	String installUrl;
	String jumpUrl;

	public InstallDialog(Context context, Bundle args) {
		super(context, R.string.tip_title_humoral, R.string.install_baidu_app_tip,
				R.string.install_baidu_app, R.string.baidu_web_search, Gravity.BOTTOM);

		if (args != null) {
			installUrl = args.getString("install_url");
			jumpUrl = args.getString("jump_url");
		}

		setLeftClickListener(new OpenInstallListener(this));
		setRightClickListener(new OpenJumpListener(this));
	}

	/**
	 * Dismisses first in every case. An empty URL opens nothing, and an exception from starting
	 * the viewing activity is printed rather than thrown.
	 */
	void openUrl(String url) {
		dismiss();

		if (!TextUtils.isEmpty(url)) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
