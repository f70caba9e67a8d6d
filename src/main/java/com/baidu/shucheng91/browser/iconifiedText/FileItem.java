/*
 * Holds one file-list entry: its icon, display name, path and an index slot. Reading the name
 * without its extension checks the disk and, as a side effect, sets the flag that isFile2 returns,
 * so isFile2 reports false until that call has been made for a regular file.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.file.FileUtils;

import java.io.File;

public class FileItem {
	private Drawable icon = null;
	private String name = null;
	private String path;
	private int index = -1;
	private boolean checked = false;
	private boolean isFileFlag = false;

	public FileItem(Drawable icon, String name, String path) {
		this.icon = icon;
		this.name = name;
		this.path = path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	/**
	 * For a regular file, the name is cut at its last dot, e.g. "a.txt" gives "a". A name with no
	 * dot makes substring(0, -1) throw, and the full name is then returned with the flag already
	 * set.
	 */
	public String getNameWithoutExtension() {
		try {
			File file = new File(path);
			if (file.isFile()) {
				isFileFlag = true;
				int pathLastIdx = name.lastIndexOf('.');
				return name.substring(0, pathLastIdx);
			}
		} catch (Exception e) {

		}
		return name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getPath() {
		return path;
	}

	/**
	 * A directory gives its child count plus a suffix string, and a file gives its formatted size;
	 * a null context or a missing path gives "".
	 */
	public String getDescription(Context context) {
		File file = new File(path);
		
		if (null != context && file.exists()) {
			if (file.isDirectory()) {
				return countChildren(file) + context.getString(R.string.file_count);
			} else {
				return FileUtils.formatSize(file.length());
			}
		}
		return "";
	}

	public boolean isFile2() {
		return isFileFlag;
	}
	
	/**
	 * listFiles returns null when the directory cannot be read, and that case counts as 0.
	 */
	private int countChildren(File file) {
		File[] files = file.listFiles();
		if (null != files) {
			return files.length;
		}
		return 0;
	}
}
