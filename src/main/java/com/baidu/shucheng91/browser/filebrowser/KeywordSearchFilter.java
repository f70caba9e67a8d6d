/*
 * Search filter that passes existing directories other than the app-owned ones, and passes a file
 * only when its lowercased name ends with a given extension and the title read for that name
 * contains the lowercased keyword. It does not apply the base browse filter.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.text.TextUtils;

import com.baidu.shucheng91.bookshelf.Md5Util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class KeywordSearchFilter implements FileFilter {
	private String keyword;
	private String[] extensions;
	
	public KeywordSearchFilter(String keyword, String[] extensions) {
		if (TextUtils.isEmpty(keyword)) {
			throw new IllegalArgumentException(
					"the 'content' is null or empty");
		}
		this.keyword = keyword;
		this.extensions = extensions;
	}

	@Override
	public boolean accept(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		String name = file.getName().toLowerCase(Locale.getDefault());
		if (file.isDirectory()) {
			// 忽略的文件夹
			if (name.startsWith("baidushucheng")
					|| name.startsWith("91PandaReader".toLowerCase())
					|| name.equals("BaiduSouShu".toLowerCase())) {
				return false;
			} else {
				return true;
			}
		}
		// Extensions are compared against the lowercased name, so only lowercase extensions can
		// match.
		for (String extension : extensions) {
			if (name.endsWith(extension)) {
				String content = Md5Util.readBookTitle(name);
				if (!TextUtils.isEmpty(content) && content.contains(keyword.toLowerCase(Locale.getDefault()))) {
					return true;
				}
			}
		}
		return false;
	}

}
