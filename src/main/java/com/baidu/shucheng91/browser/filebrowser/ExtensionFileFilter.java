/*
 * Accepts files whose names, lower-cased, end with an entry of the string-array resource
 * resourceId; listSortedPaths uses it to collect siblings.
 */
package com.baidu.shucheng91.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

class ExtensionFileFilter implements FileFilter {
	/**
	 * 获取书籍列表的时候用的
	 */

	final int resourceId;
	final BookFileOpener fileOpener;

	ExtensionFileFilter(BookFileOpener fileOpener, int i) {
		this.fileOpener = fileOpener;
		resourceId = i;
	}

	@Override
	public boolean accept(File file) {
		return BookFileOpener.endsWithAny(file.getName(), resourceId);
	}

}
