/*
 * Dialog button handler that reports status 3, type 6 through the callback passed in, not the
 * manager's own callback, and then closes the dialog.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;

class CancelUpdateListener implements DialogInterface.OnClickListener {

	final Patch patch;
	final int requestId;
	final UpdateCallback callback;
	final UpdateManager manager;

    CancelUpdateListener(UpdateManager asyncUpdateManager, UpdateCallback callback, int requestId, Patch patch) {
        this.manager = asyncUpdateManager;
        this.callback = callback;
        this.requestId = requestId;
        this.patch = patch;

    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Sends the patch's old version code, where CancelDialogListener sends the new one with
		// status 4, type 22.
		callback.report(requestId, 3,
				6, patch.getOldVersioncode());
		dialog.dismiss();
	}
}
