/*
 * Copies each download progress report into the owning ChapterCatalogManager's downloadProgress
 * field, which getDownloadProgress then returns.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng91.download.DownloadProgressListener;

class CatalogDownloadListener implements DownloadProgressListener {

	final ChapterCatalogManager owner;

	CatalogDownloadListener(ChapterCatalogManager owner) {
		this.owner = owner;
	}

	@Override
	public void onProgress(int progress) {
		owner.downloadProgress = progress;
	}
}
