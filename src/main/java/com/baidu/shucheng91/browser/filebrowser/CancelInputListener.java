/*
 * Dialog button handler that hides the soft keyboard tied to the given input field and then
 * cancels the dialog, without acting on the typed text.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shucheng91.util.AppUtils;

class CancelInputListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;
	final EditText input;

	CancelInputListener(FileBrowser owner, EditText input) {
		super();
		this.browser = owner;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.hideSoftInputFromView(this.input);
		dialog.cancel();
	}
}
