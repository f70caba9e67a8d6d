/*
 * Dialog button handler that clears the browser's whole-disk search flag and then cancels the
 * dialog; that flag steers later refreshes, renames and deletes.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;

	CancelDialogListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.browser.wholeDiskSearch = false;
		dialog.cancel();
	}
}
