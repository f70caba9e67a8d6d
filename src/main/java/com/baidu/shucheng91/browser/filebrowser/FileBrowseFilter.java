/*
 * Base filter used by the content-search and suffix filters. It rejects null or missing entries,
 * app-owned folders matched by fixed name prefixes or one fixed name, and the listed system
 * folders matched exactly by lowercased absolute path. It also rejects files with an ignored
 * extension, files under 2048 bytes, and files whose name contains an ignored keyword. Everything
 * else is accepted, including entries that are neither a file nor a directory.
 */
package com.baidu.shucheng91.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * 
 * 只显示用户关心的文件
 * 
 */

public class FileBrowseFilter implements FileFilter {
	/**
	 * 忽略的系统文件夹列表（用于全盘搜书），忽略规则：精确匹配（大小写无区别）
	 */
	private final String[] systemDirectories = { "/sys", "/system", "/etc",
			"/dev", "/proc", };

	/**
	 * 忽略的扩展名（以这些为扩展名的文件不会被搜索到）
	 */
	private final String[] ignoredExtensions = { ".ndb", ".ndl", ".ndz" };

	/**
	 * 忽略的文件名包含的关键字。。
	 */
	private final String[] ignoredNameKeywords = { "log", "cfg", "config",
			"dir" };

	@Override
	public boolean accept(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		String name = file.getName().toLowerCase(Locale.getDefault());
		if (file.isDirectory()) {
			// 忽略的文件夹
			if (name.startsWith("baidushucheng")
					|| name.startsWith("91PandaReader"
							.toLowerCase()) || name.equals("BaiduSouShu".toLowerCase())) {
				return false;
			}
			String path = file.getAbsolutePath().toLowerCase();
			for (String systemDir : systemDirectories) {
				if (systemDir.equals(path)) {
					return false;
				}
			}

		} else if (file.isFile()) {
			// 忽略有些文件
			for (String extension : ignoredExtensions) {
				if (name.endsWith(extension)) {
					return false;
				}
			}

			if (file.length() < 2048) {
				return false;
			}

			for (String keyword : ignoredNameKeywords) {
				if (name.contains(keyword)) {
					return false;
				}
			}
		}

		return true;
	}
}
