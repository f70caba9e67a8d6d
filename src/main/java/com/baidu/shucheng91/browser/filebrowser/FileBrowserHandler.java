/*
 * Message handler through which tasks update the browser. Code 7030 reopens the current directory,
 * or the preferred storage root during whole-disk search. Code 7040 shows a posted file array and
 * resets the click guard, 7050 pads the menu items, and 7020 shows the rename-success toast.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

class FileBrowserHandler extends Handler {
	final FileBrowser browser;

	FileBrowserHandler(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// 刷新目录
		case 7030:
			if (!browser.wholeDiskSearch) {
				browser.openDirectory(browser.currentDir);
			} else {
				browser.openDirectory(new File(
						StoragePaths.getPreferredRoot()));
			}
			break;

		// 刷新列表
		case 7040:
			// Clearing the guard lets item clicks work again once a folder opened by a click has
			// finished listing.
			browser.backKeyHandled = false;
			File[] nameFiles = (File[]) msg.obj;
			browser.refreshFileList(nameFiles);
			browser.updateTitleBar();
			break;

		// 调整菜单项的内边距
		case 7050: {
			int top = AppUtils.dipToPx(7);
			int left = AppUtils.dipToPx(17);
			int right = AppUtils.dipToPx(17);
			int bottom = AppUtils.dipToPx(7);
			for (int i = 0; i < browser.menuPopup.getItemCount(); ++i) {
				browser.menuPopup.setItemPadding(i, left, top, right, bottom);
			}
			break;
		}

		// 重命名成功
		case 7020:
			Toaster.showResource(R.string.renamesuccess);
			break;

		default:
			break;
		}
	}
}
