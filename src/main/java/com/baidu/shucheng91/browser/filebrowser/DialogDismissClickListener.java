/*
 * Dialog button handler that dismisses its dialog and takes no other action.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;

	DialogDismissClickListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
