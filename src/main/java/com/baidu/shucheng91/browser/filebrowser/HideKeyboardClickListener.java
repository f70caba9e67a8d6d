/*
 * Dialog button handler that only hides the soft keyboard tied to the given input field; unlike
 * CancelInputListener it neither cancels nor dismisses the dialog.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shucheng91.util.AppUtils;

class HideKeyboardClickListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;
	final EditText input;

	HideKeyboardClickListener(FileBrowser owner, EditText input2) {
		super();
		this.browser = owner;
		this.input = input2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.hideSoftInputFromView(this.input);
	}
}
