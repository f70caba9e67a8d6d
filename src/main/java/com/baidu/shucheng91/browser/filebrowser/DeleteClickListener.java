/*
 * Delete confirmation handler that starts a DeleteFilesThread to remove the entry. The exception
 * is a directory whose name equals one of the four special labels (novel, cartoon, magazine, book)
 * while the download service reports an active task under that name: it shows an in-use toast and
 * stops.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class DeleteClickListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;
	final File file;
	final FileItem item;

	DeleteClickListener(FileBrowser owner, File file, FileItem item) {
		super();
		this.browser = owner;
		this.file = file;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 禁用特殊文件
		if (this.file.isDirectory()) {
			if (this.file.getName()
					.equals(this.browser.getString(R.string.label_novel))
					|| this.file
							.getName()
							.equals(this.browser
									.getString(R.string.label_cartoon))
					|| this.file
							.getName()
							.equals(this.browser
									.getString(R.string.label_magazine))
					|| this.file.getName().equals(
							this.browser.getString(R.string.label_book))) {
				// A RemoteException from the download service is only logged, and the deletion
				// then goes ahead.
				try {
					if (this.browser.downloadServiceHelper != null
							&& this.browser.downloadServiceHelper
									.isTaskActive(this.file.getName())) {
						Toaster.showLongResource(R.string.hint_dirinused);
						return;
					}
				} catch (RemoteException e) {
					Logger.e(e);
				}
			}
		}

		new DeleteFilesThread(this).start();
	}
}
