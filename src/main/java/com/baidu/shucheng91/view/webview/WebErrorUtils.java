package com.baidu.shucheng91.view.webview;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;

class WebErrorUtils {
	static String getErrorTitleOrDefault(Context context, String title) {
		if (!TextUtils.isEmpty(title)) {
			String et = context.getString(R.string.webview_error_title);
			if (title.equals(et)) {
				title = "网络不畅";
			}
		}
		return title;
	}

	static boolean isErrorTitle(Context context, String title) {
		if (!TextUtils.isEmpty(title)) {
			String et = context.getString(R.string.webview_error_title);
			return title.equals(et);
		}
		return false;
	}
}
