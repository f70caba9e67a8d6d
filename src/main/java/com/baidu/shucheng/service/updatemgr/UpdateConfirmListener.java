/*
 * Dialog button handler that starts an update for a patch. Without external storage it shows a
 * toast and leaves the dialog open. Otherwise it verifies an existing file named after the MD5 or
 * downloads the patch, both with method 4, and then closes the dialog.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final UpdateManager manager;
	final Patch patch;
	final String savePath;
	final boolean silent;
	final int requestId;
	
    UpdateConfirmListener(UpdateManager asyncUpdateManager, Patch patch, String savePath, boolean silent, int requestId) {
        this.manager = asyncUpdateManager;
        this.patch = patch;
        this.savePath = savePath;
        this.silent = silent;
        this.requestId = requestId;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean cardExist = StoragePaths.isExternalMounted();
		if (!cardExist) {
			Toaster.showLong(ApplicationInit.appContext
					.getString(R.string.common_cardIsNotExist));
		} else {
			String url = patch.getUrl(); // 在线下载地址
			String md5 = patch.getMd5(); // 下载的md5
			// URL and MD5 are both required; if either is blank, the handler reports status 4,
			// type 22, the same pair CancelDialogListener sends.
			if (UpdateFileUtils.isNotBlank(url)
					&& UpdateFileUtils.isNotBlank(md5)) {
				if (UpdateFileUtils.existsInDir(savePath, md5)) { // 下载的文件已经存在

					// The save directory and the file name from apkFileName(md5) together point to
					// the file that was already downloaded.
					manager.verifyPatchFile(silent, requestId, savePath,
							UpdateFileUtils.apkFileName(md5),
							4, patch);
				} else {

					manager.checkAndDownload(silent, requestId, url,
							4, savePath, patch);
				}
			} else {
				manager.callback.report(requestId, 4, 22, patch.getVersioncode());
			}
			// The dialog is dismissed after any of the three branches, but never when the card is
			// missing.
			dialog.dismiss();
		}
	}
}
