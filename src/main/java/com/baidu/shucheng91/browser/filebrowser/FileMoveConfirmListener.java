/*
 * Confirmation handler that dismisses the dialog and then asks the browser to move source to
 * target, passing false as the third argument.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;

import java.io.File;

class FileMoveConfirmListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;
	final File source;
	final File target;

	FileMoveConfirmListener(FileBrowser owner, File source, File target) {
		super();
		this.browser = owner;
		this.source = source;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.browser.moveFile(source, target, false);
	}
}
