/*
 * Task that clears the file's bookshelf state and renames it through Md5Util using the browser's
 * shelf pages. On RESULT_OK it posts the rename-success toast and a list refresh, both 800 ms
 * later. Any other result posts nothing, and exceptions are only logged.
 */
package com.baidu.shucheng91.browser.filebrowser;

import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class RenameRunnable implements Runnable {
	final RenameClickListener parent;
	final File file;
	final String newName;

	RenameRunnable(RenameClickListener parent, File file, String newName) {
		super();
		this.parent = parent;
		this.file = file;
		this.newName = newName;
	}

	@Override
	public void run() {
		try {
			BookshelfManager.clearFileState(file);
			int state = Md5Util.renameBookFile(file, newName, this.parent.browser.shelfPages);
			if (state == Md5Util.RESULT_OK) {
				this.parent.browser.messageHandler.sendEmptyMessageDelayed(7020, 800);
				this.parent.browser.messageHandler.sendEmptyMessageDelayed(7030, 800);
			}
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}
}
