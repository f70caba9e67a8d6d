/*
 * Dialog cancel handler that reports state 4, result 22 and the patch version code. It uses the
 * manager's own callback field, read at cancel time rather than captured when the handler is
 * built.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.service.updatemgr.bean.Patch;

class PatchCancelListener implements DialogInterface.OnCancelListener {
    final UpdateManager owner;
    final int requestCode;
    final Patch patch;

    PatchCancelListener(UpdateManager updateManager, int requestCode, Patch patch) {
        this.owner = updateManager;
        this.requestCode = requestCode;
        this.patch = patch;
    }

    public void onCancel(DialogInterface dialog) {
        this.owner.callback.report(this.requestCode, 4, 22, this.patch.getVersioncode());
    }
}
