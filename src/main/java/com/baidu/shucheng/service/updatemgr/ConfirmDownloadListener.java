/*
 * Dialog button handler that confirms a patch download. If external storage is mounted, it hands
 * itself to a DownloadThread. Otherwise it shows a toast and keeps the dialog open. Its fields
 * carry every value DownloadThread reads, including the fallback version and the update method
 * that is stamped onto the patch.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	final int requestId;
	final String filePath;
	/**
	 * DownloadThread passes this version to requestPatch and reports it when no patch is available
	 * at all.
	 */
	final int fallbackVersion;
	final UpdateCallback callback;
	final int updateMethod;

	final Patch patch;
	final UpdateManager manager;
	final String savedPath;
	final boolean silent;

    ConfirmDownloadListener(UpdateManager asyncUpdateManager, Patch patch, int requestId, String filePath,
            int fallbackVersion, UpdateCallback callback, int updateMethod, String savedPath, boolean silent) {
        this.manager = asyncUpdateManager;
        this.patch = patch;
        this.requestId = requestId;
        this.filePath = filePath;
        this.fallbackVersion = fallbackVersion;
        this.callback = callback;
        this.updateMethod = updateMethod;
        this.savedPath = savedPath;
        this.silent = silent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean cardExist = StoragePaths.isExternalMounted();
		// The dialog is not dismissed here, so the user can press the button again after mounting
		// a card.
		if (!cardExist) {
			Toaster.showLong(ApplicationInit.appContext
					.getString(R.string.common_cardIsNotExist));
		} else {
			// The work runs on its own thread because DownloadThread may make a network request
			// through requestPatch.
			new DownloadThread(this).start();
			dialog.dismiss();
		}
	}
}
