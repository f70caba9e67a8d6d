/*
 * Download listener that writes each progress code into the DataLoader's package-private
 * resultCode, which handleMessage later resets to -1.
 */
package com.baidu.shucheng91.common.imagecache;

import com.baidu.shucheng91.download.DownloadProgressListener;

class ProgressCallback implements DownloadProgressListener {

	final DataLoader loader;

	ProgressCallback(DataLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onProgress(int code) {
		loader.resultCode = code;
	}

}
