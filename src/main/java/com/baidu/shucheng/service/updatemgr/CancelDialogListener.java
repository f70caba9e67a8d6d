/*
 * Dialog button handler that reports a cancelled update through the manager's shared callback and
 * then closes the dialog, using the request id and patch given at construction.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.service.updatemgr.bean.Patch;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final UpdateManager manager;
	final Patch patch;

	final int requestId;

    CancelDialogListener(UpdateManager asyncUpdateManager, int requestId, Patch patch) {
        this.manager = asyncUpdateManager;
        this.requestId = requestId;
        this.patch = patch;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Status 4 with type 22 is the same pair DefaultUpdateCallback reacts to by finishing all
		// activities.
		manager.callback.report(requestId, 4, 22, patch.getVersioncode());
		dialog.dismiss();
	}

}
