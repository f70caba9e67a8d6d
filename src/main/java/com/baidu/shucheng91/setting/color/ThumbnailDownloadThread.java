/*
 * Downloads an entity's URL in the background into a temporary file beside path. On success it
 * moves that file into place and sends message 0 to the handler so the handler's thread can show
 * the result. On failure it deletes the given file instead.
 */
package com.baidu.shucheng91.setting.color;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadConfig;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.AppUtils;

import java.io.File;

class ThumbnailDownloadThread extends Thread {
	final TypefaceViewBinder binder;
	final Handler handler;
	
	final String path;
	final TypefaceEntity entity;
	final File file;
	
	ThumbnailDownloadThread(TypefaceViewBinder binder,
			TypefaceEntity entity, String path, Handler handler, File file) {
		this.binder = binder;
		this.entity = entity;
		this.path = path;
		this.handler = handler;
		this.file = file;
	}
	
	@Override
	public void run() {
		super.run();
		if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {
			// Writing to a .tmp sibling keeps a partial download from ever sitting at path, where
			// TypefaceViewBinder would take any non-empty file as a usable image.
			final String tempPath = path + ".tmp";
			final ResultMessage result = DownloadManager.getInstance(DownloadConfig.get).download(entity.getUrl(), tempPath, -1);
			
			// Status 0 is taken as success; a null result counts as failure.
			if (result != null && result.getStatus() == 0) {
				AppUtils.deleteFileIfExists(path);
				AppUtils.renameFile(tempPath, path);
				
				if (handler != null) {
					handler.sendEmptyMessage(0);
				}			
			} else {
				// When built by TypefaceViewBinder, file names the same path, so a failed download
				// also removes an old image there.
				if (file != null && file.exists() && file.isFile()) {
					file.delete();
				}
			}
		}
		
	}

}
