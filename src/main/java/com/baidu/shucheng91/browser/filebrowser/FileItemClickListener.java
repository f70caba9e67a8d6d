/*
 * Item-click handler for the file list that ignores clicks while the browser's backKeyHandled
 * guard is set. A ".." entry navigates back and holds the guard only for that call. Any other
 * named entry opens its file or folder if it still exists; otherwise a missing-file toast appears,
 * but only for positions after the first.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileBrowser browser;

	FileItemClickListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (!this.browser.backKeyHandled) {
			// Each row view carries its FileItem as a tag under the name id.
			FileItem fileItem = (FileItem) v.getTag(R.id.name);
			String name = fileItem.getName();
			// 返回上一节目录
			if ("..".equals(name)) {
				this.browser.backKeyHandled = true;
				this.browser.handleBackNavigation();
				this.browser.backKeyHandled = false;
			} else {
				if (!TextUtils.isEmpty(name)) {
					File backupFile = new File(fileItem.getPath());
					if (backupFile.exists()) {
						// The guard is set while the entry opens; a folder listing keeps it until the
						// list refresh message resets it.
						this.browser.backKeyHandled = true;
						this.browser.openFile(backupFile);
					} else {
					    if(position > 0) {
					        Toaster.showLongResource(R.string.file_not_exist);
					    }
					}
				}
			}
		}
	}
}
