package com.baidu.shucheng91.view.webview;

import com.baidu.shucheng91.bookshelf.BookshelfManager;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

class BookFileFilter implements FileFilter {
	final JsBridge2 bridge;
	BookFileFilter(JsBridge2 bridge) {
		this.bridge = bridge;
	}
	@Override
	public boolean accept(File f) {
		return f != null
				&& f.exists()
				&& f.isFile()
				&& BookshelfManager.isNdlFile(f.getAbsolutePath().toLowerCase(Locale.getDefault()));
	}
}
