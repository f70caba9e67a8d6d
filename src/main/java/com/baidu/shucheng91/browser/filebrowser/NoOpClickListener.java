/*
 * Dialog button handler with an empty callback, so a click on its button runs no browser code.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;

	NoOpClickListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
