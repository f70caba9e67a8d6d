/*
 * Runs ShareActivity's UI messages on the handler's thread, reading and changing the activity's
 * fields directly.
 */
package com.baidu.shucheng91.share;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng91.util.AppUtils;

class ShareActivityHandler extends Handler {
	final ShareActivity activity;

	ShareActivityHandler(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1100:
			if (activity.contentEdit != null
					&& activity.tipsView != null) {
				CharSequence content = activity.contentEdit
						.getText();
				// Remaining count is maxWordCount minus the length, so 145 characters against 140
				// shows "-5"; empty text counts as 0.
				int count = (!TextUtils.isEmpty(content)) ? content
						.length() : 0;
				activity.tipsView
						.setText(String
								.valueOf(activity.maxWordCount
										- count));
			}
			break;
		case 1200:
			activity.hideWaiting();
			activity.finish();
			break;
		case 1300:
			AppUtils.showSoftInput(activity.contentEdit);
			break;
		default:
			break;
		}
	}
}
