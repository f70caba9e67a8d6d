/*
 * Filter built on the base browse filter that passes every directory it admits, and only regular
 * files whose lowercased name ends with the suffix.
 */
package com.baidu.shucheng91.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * 只显示以扩展名结尾的文件
 * 
 * @see FileFilter
 * 
 */
public class SuffixFileFilter implements FileFilter {
	private String suffix;
	private FileFilter baseFilter;

	public SuffixFileFilter(String suffix) {
		// Lowercased once so matching ignores case; a null suffix throws here.
		this.suffix = suffix.toLowerCase(Locale.getDefault());
		baseFilter = new FileBrowseFilter();
	}

	/**
	 * 接受满足规则的文件（文件夹全部接受，文件须以suffix结尾）
	 */
	@Override
	public boolean accept(File file) {
		if (baseFilter.accept(file)) {
			if (file.isDirectory()) {
				return true;
			}

			String fileName = file.getName().toLowerCase(Locale.getDefault());
			if (file.isFile() && fileName.endsWith(suffix)) {
				return true;
			}
		}

		return false;
	}
}
