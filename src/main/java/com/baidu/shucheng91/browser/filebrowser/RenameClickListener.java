/*
 * Rename confirmation handler that validates the typed name and builds the old and new paths. It
 * refuses a special folder that has an active download task, and hands a RenameRunnable to the
 * browser's waiting task when the new path is free. If the new name equals the old one or is
 * already taken, the dialog closes instead.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.content.DialogInterface;
import android.os.RemoteException;
import android.widget.EditText;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

class RenameClickListener implements DialogInterface.OnClickListener {
	final FileBrowser browser;
	final EditText input;
	final FileItem item;

	RenameClickListener(FileBrowser owner, EditText input, FileItem item) {
		super();
		this.browser = owner;
		this.input = input;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String inputText = input.getText().toString();
		// 检验文件名
		if (inputText.trim().equals("")) {
			AppUtils.hideSoftInputFromView(this.input);
			Toaster.showShort(browser.getString(R.string.Filenameempty));
		} else if (inputText.contains("\"") || inputText.contains("*")) {
			AppUtils.hideSoftInputFromView(this.input);
			Toaster.showShort(browser.getString(R.string.filename_contain_special_word));
		} else {
			// 新旧文件路径
			String newFilePath, oldFilePath;
			// 搜索重命名
			if (this.browser.wholeDiskSearch) {
				oldFilePath = item.getPath();
				// In whole-disk search the item holds a full path, so the parent folder is kept:
				// for "/a/b.txt" and input "c" the index is 3 and the new path is "/a/c".
				int index = oldFilePath.lastIndexOf("/") + 1;
				String dirPath = oldFilePath.substring(0, index);
				newFilePath = dirPath + inputText;
			} else {
				// Otherwise only the item's last path segment is used, and both paths are rebuilt
				// under the current directory.
				String name = item.getPath();
				name = name.substring(name.lastIndexOf('/') + 1);
				oldFilePath = this.browser.currentDir + "/" + name;
				newFilePath = this.browser.currentDir + "/" + inputText;
			}

			File srcFile = new File(oldFilePath);
			if (srcFile.isDirectory()) {
				// 禁用特殊文件
				String srcFileName = srcFile.getName();
				if (srcFileName.equals(this.browser.getString(R.string.label_novel))
						|| srcFileName.equals(this.browser.getString(R.string.label_cartoon))
						|| srcFileName.equals(this.browser.getString(R.string.label_magazine))
						|| srcFileName.equals(this.browser.getString(R.string.label_book))) {
					// With no download service the check is skipped; a RemoteException is logged
					// and the rename continues.
					if (this.browser.downloadServiceHelper != null) {
						try {
							if (this.browser.downloadServiceHelper.isTaskActive(srcFileName)) {
								Toaster.showLongResource(R.string.hint_dirinused);
								return;
							}
						} catch (RemoteException e) {
							Logger.logThrowable(e);
						}
					}
				}
			} else {
				// 补上后缀名
				String srcName = srcFile.getName();
				// Files keep their old extension: renaming "b.txt" to "c" gives "c.txt", a name
				// without a dot gets nothing added, and typing "c.txt" gives "c.txt.txt".
				int dot = srcName.lastIndexOf(".");
				String subfix = dot >= 0 ? srcName.substring(dot) : "";
				newFilePath += subfix;
			}

			// With the extension appended, retyping the old base name produces the old path, so
			// the dialog simply closes.
			if (newFilePath.equals(oldFilePath)) {
				// 重名为原名
				AppUtils.hideSoftInputFromView(this.input);
				dialog.dismiss();
			} else {
				File existence = new File(newFilePath);
				// 检查是否存在相同文件或文件夹
				if (existence.exists()) {
					AppUtils.hideSoftInputFromView(this.input);
					dialog.dismiss();
					Toaster.showResource(R.string.edit_name_failed_for_same_name);
				} else {
					AppUtils.hideSoftInputFromView(this.input);
					this.browser.showWaitingTask(new RenameRunnable(this, srcFile, newFilePath));
				}
			}
		}
	}
}
