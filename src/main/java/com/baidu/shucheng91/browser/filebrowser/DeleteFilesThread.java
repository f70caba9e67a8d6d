package com.baidu.shucheng91.browser.filebrowser;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.BookShelfCoversDbHelper;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookshelf.Md5Util;
import com.baidu.shucheng91.favorite.ReadRecordDatabase;
import com.baidu.shucheng91.favorite.ReadingRecordDb;

import java.io.File;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Walks the item's tree breadth-first and hands every entry to the bookshelf index; stops early
 * when a refresh is pending.
 */
class DeleteFilesThread extends Thread {
	final DeleteClickListener deleteAction;

	DeleteFilesThread(DeleteClickListener deleteAction) {
		super();
		this.deleteAction = deleteAction;
	}

	@Override
	public void run() {
		Queue<String> queue = new LinkedBlockingQueue<String>();
		String filePath = null;
		if (this.deleteAction.browser.wholeDiskSearch) {
			filePath = this.deleteAction.item.getPath();
		} else {
			String name = this.deleteAction.item.getName();
			filePath = this.deleteAction.browser.currentDir + "/" + name;
		}

		queue.add(filePath);
		// Entries that stayed after their delete; a folder holding only such entries is left.
		Set<String> failed = new HashSet<String>();
		// The pending-refresh flag is read on every step, so setting it interrupts the walk.
		while (!queue.isEmpty() && !this.deleteAction.browser.pendingRefresh) {
			String path = (String) queue.remove();
			File file = new File(path);
			// The current entry's path is passed on every step.
			BookshelfManager.removeBook(path);
			if (file.isDirectory()) {
				String[] list = file.list();
				int len = 0;
				if (list != null) {
					len = list.length;
				}

				if (len == 0) {
					Md5Util.indexBookFile(null, null, file,
							new BookShelfCoversDbHelper(
									ApplicationInit.appContext),
							new ReadRecordDatabase(), new ReadingRecordDb());
					if (file.exists()) {
						failed.add(path);
					}
				} else {
					boolean pending = false;
					// 先处理子项，再重新处理目录本身
					for (int i = 0; i < len; ++i) {
						queue.add(file.getAbsolutePath() + "/" + list[i]);
						pending |= !failed.contains(file.getAbsolutePath() + "/" + list[i]);
					}
					// A non-empty directory is queued again after its children, so it is handled
					// once they are processed; once all that is left in it failed, it fails too.
					if (pending) {
						queue.add(file.getAbsolutePath());
					} else {
						failed.add(path);
					}
				}
			} else {
				Md5Util.indexBookFile(null, null, file,
						new BookShelfCoversDbHelper(
								ApplicationInit.appContext),
						new ReadRecordDatabase(), new ReadingRecordDb());
				if (file.exists()) {
					failed.add(path);
				}
			}

		}

		// The directory refresh is sent even when the walk stopped early.
		this.deleteAction.browser.messageHandler
				.sendEmptyMessage(7030);
	}
}
