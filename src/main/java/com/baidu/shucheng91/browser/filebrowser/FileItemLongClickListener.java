/*
 * Long-press handler that hides the soft keyboard and, unless the browser has selected files,
 * shows the file menu for any named entry other than "..". It returns true, consuming the press
 * even when no menu opens; with selected files it returns false.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.browser.iconifiedText.FileItem;
import com.baidu.shucheng91.util.AppUtils;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FileBrowser browser;

	FileItemLongClickListener(FileBrowser owner) {
		super();
		this.browser = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		AppUtils.hideSoftInput(this.browser);
		boolean result;
		// 此状态下不显示弹出窗口
		if (this.browser.hasSelectedFiles) {
			result = false;
		} else {
			FileItem item = (FileItem) view.getTag(R.id.name);
			String name = item.getName();

			// 创建弹出窗口
			if (!TextUtils.isEmpty(name) && !"..".equals(name)) {
				this.browser.showFileMenu(item);
			}

			result = true;
		}

		return result;
	}
}
