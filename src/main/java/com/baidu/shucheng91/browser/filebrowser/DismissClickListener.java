/*
 * Dialog button handler that only dismisses its dialog, the same as DialogDismissClickListener.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;

	DismissClickListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
