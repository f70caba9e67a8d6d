/*
 * Menu choice handler that dismisses the browser's operation dialog if one is open. It then maps
 * the stored position and the chosen index to an operation code through mapOperationIndex and
 * performs that operation on the stored item.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;

import com.baidu.shucheng91.browser.iconifiedText.FileItem;

class FileOperationClickListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;
	final int position;
	final FileItem item;

	FileOperationClickListener(FileBrowser owner, int position, FileItem item) {
		super();
		this.browser = owner;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.browser.operationDialog != null) {
			this.browser.operationDialog.dismiss();
		}

		int operation = this.browser.mapOperationIndex(position, which);
		this.browser.performFileOperation(operation, item);
	}
}
