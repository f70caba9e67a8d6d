/*
 * Dialog button handler that reports state 3, result 6 and the patch's old version code, then
 * dismisses the dialog. It uses the manager's callback as read at click time.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.service.updatemgr.bean.Patch;

class PatchLaterListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    final int requestCode;
    final Patch patch;

    PatchLaterListener(UpdateManager updateManager, int requestCode, Patch patch) {
        this.owner = updateManager;
        this.requestCode = requestCode;
        this.patch = patch;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.owner.callback.report(this.requestCode, 3, 6, this.patch.getOldVersioncode());
        dialog.dismiss();
    }
}
