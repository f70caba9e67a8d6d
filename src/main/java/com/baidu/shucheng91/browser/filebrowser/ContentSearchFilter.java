/*
 * File filter for content search that first applies the base browse filter and then passes every
 * directory it admits, but a file only when its name ends with a configured search extension and
 * its title contains the keyword.
 */
package com.baidu.shucheng91.browser.filebrowser;

import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookshelf.Md5Util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * 内容搜索，对所有读取到文件进行搜索 过滤器，只显示用户关心的文件
 * 
 */
public class ContentSearchFilter implements FileFilter {
	private String[] searchExtensions = ApplicationInit.appContext.getResources()
			.getStringArray(R.array.list_file_local_search);
	private String keyword;
	private FileFilter baseFilter = new FileBrowseFilter();

	public ContentSearchFilter(String content) {
		if (TextUtils.isEmpty(content)) {
			throw new IllegalArgumentException(
					"the 'content' is null or empty");
		}
		// Stored lowercased in the default locale; accept matches it with contains, so the title
		// text must be in the same case to match.
		this.keyword = content.toLowerCase(Locale.getDefault());
	}

	/**
	 * 接受满足规则的文件（文件夹全部接受；文件须以searchExtensions中的后缀结尾，且读取到的内容包含关键字）
	 */
	@Override
	public boolean accept(File file) {
		if (baseFilter.accept(file)) {
			if (file.isDirectory()) {
				return true;
			}

			String fileName = file.getName()
					.toLowerCase(Locale.getDefault());
			// The title is looked up from the lowercased file name only, not the full path; an
			// empty title rejects the file before any extension is checked.
			String content = Md5Util.readBookTitle(fileName);
			if (!TextUtils.isEmpty(content)) {
				for (String suffix : searchExtensions) {
					if (fileName.endsWith(suffix) && content.contains(keyword)) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
