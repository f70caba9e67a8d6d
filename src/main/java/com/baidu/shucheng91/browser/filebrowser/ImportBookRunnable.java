/*
 * Task that copies the source path to the target path under a display rule built from three
 * resource arrays, then scans the target into the bookshelf. It then moves reading history from
 * the source path to the target path with its storage root prefix stripped, schedules a list
 * refresh, and shows an import-complete toast.
 */
package com.baidu.shucheng91.browser.filebrowser;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.FileDisplayRule;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

class ImportBookRunnable implements Runnable {
	final FileBrowser browser;
	final File source;
	final File target;

	ImportBookRunnable(FileBrowser owner, File source, File target) {
		super();
		this.browser = owner;
		this.source = source;
		this.target = target;
	}

	@Override
	public void run() {
		try {
			String[] fileFilters = this.browser.getResources().getStringArray(R.array.bookShelfFilter);
			String[] fileIncludeDirs = this.browser.getResources().getStringArray(R.array.bookShelfIncludeFolder);
			String[] fileSuffix = this.browser.getResources().getStringArray(R.array.list_file);
			FileDisplayRule rule = new FileDisplayRule(fileFilters, fileIncludeDirs, fileSuffix);
			FileUtils.copyWithFilter(source.getAbsolutePath(), target.getAbsolutePath(), rule);
			BookshelfManager.scanFile(target, rule);

			// 重定位
			if (this.browser.favoriteManager != null) {
				this.browser.favoriteManager.relocateHistory(source.getAbsolutePath(),
						StoragePaths.stripRootPrefix(target.getAbsolutePath()), true);
			}

			// The refresh (code 7030, 100 ms later) is skipped during whole-disk search, where the
			// handler would reopen the storage root instead.
			if (!this.browser.wholeDiskSearch && this.browser.messageHandler != null) {
				this.browser.messageHandler.sendEmptyMessageDelayed(7030, 100);
			}

			Toaster.showResource(R.string.import_complete);
		} catch (Exception e) {
			// Any failure while copying, scanning or relocating is only logged, and the completion
			// toast is then not shown.
			Logger.e(e);
		}
	}
}
