package com.baidu.shucheng91.share;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the remaining word count (message 1100) after each edit of the share text.
 */
class ShareTextWatcher implements TextWatcher {
	final ShareActivity activity;

	ShareTextWatcher(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after the text has settled, so the count sees the final text. The message is
		// queued, so the counting runs later on the handler's thread.
		activity.handler12.sendEmptyMessage(1100);
	}
}
