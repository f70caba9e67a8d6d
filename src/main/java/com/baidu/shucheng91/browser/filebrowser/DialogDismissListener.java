/*
 * Dismiss listener with an empty callback, so closing the dialog runs no browser code.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final FileBrowser browser;

	DialogDismissListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
