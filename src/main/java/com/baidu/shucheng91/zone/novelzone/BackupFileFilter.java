/*
 * Accepts files whose absolute path ends with the given suffix plus ".xml.bck";
 * restoreCatalogBackup uses it to find catalog backups.
 */
package com.baidu.shucheng91.zone.novelzone;

import java.io.File;
import java.io.FileFilter;

final class BackupFileFilter implements FileFilter {

	final String suffix;

	BackupFileFilter(String suffix) {
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.getAbsolutePath().endsWith(suffix + ".xml.bck");
	}
}
