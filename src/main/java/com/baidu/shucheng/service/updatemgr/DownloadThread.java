/*
 * Worker started by ConfirmDownloadListener that picks a patch, refreshing it from the server when
 * the stored one is eight hours old or more. It then verifies a file that is already downloaded,
 * starts a download, or reports failure. Every input comes from the listener that created it.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;

class DownloadThread extends Thread {

	final ConfirmDownloadListener parent;

	DownloadThread(ConfirmDownloadListener confirmDownloadListener) {
		this.parent = confirmDownloadListener;
	}

	@Override
	public void run() {
		Patch newestPatch = null;
		// 上次检查已超过八小时则重新拉取补丁信息
		if (System.currentTimeMillis() - parent.patch.getCheckTime() >= 8 * 60 * 60 * 1000) {
			newestPatch = parent.manager.requestPatch(parent.requestId,
					false, parent.filePath, parent.fallbackVersion, 102, parent.callback);
		}

		// When there was no refresh, or the refresh returned null, the thread falls back to the
		// patch stored in the listener.
		if (newestPatch == null) {
			newestPatch = parent.patch;
		}

		if (newestPatch != null) {
			// The update method from the dialog overrides whatever the refreshed or stored patch
			// carried.
			newestPatch.setUpdateMethod(parent.updateMethod);
			String url = newestPatch.getUrl();
			String md5 = newestPatch.getMd5();

			if (UpdateFileUtils.isNotBlank(md5)) {

				if (UpdateFileUtils.isNotBlank(url)) {

					// A file named after the MD5 already in the save directory skips the download.
					if (UpdateFileUtils.existsInDir(parent.savedPath, md5)) {

						if (UpdateFileUtils.isDirectUpdate(newestPatch)) {
							parent.manager.verifyPatchFileWithCallback(parent.silent,
									parent.requestId, parent.savedPath,
									UpdateFileUtils.apkFileName(md5),
									3, newestPatch,
									parent.callback);
						} else {
							// Message 5 makes UpdateHandler show ErrorMessages 111 as a short
							// toast.
							parent.manager.sendWhat(parent.silent, 5);
						}
					} else {
						// Method 3 is passed to the download, and the caller's callback receives
						// its outcome.
						parent.manager.checkAndDownloadWithCallback(parent.silent,
								parent.requestId, url,
								3, parent.savedPath, newestPatch,
								parent.callback);
					}
				} else if (parent.callback != null) {
					parent.callback.report(parent.requestId,
							3,
							8, newestPatch.getOldVersioncode());
				}
			} else {
				// A blank MD5 is reported the same way as a blank URL, with status 3, type 8 and
				// the old version code.
				parent.callback.report(parent.requestId,
						3,
						8,
						newestPatch.getOldVersioncode());
			}
		} else if (parent.callback != null) {
			// With no patch to read, the fallback version from the listener is reported instead.
			parent.callback.report(parent.requestId,
					3,
					8,
					parent.fallbackVersion);
		}
	}

}
