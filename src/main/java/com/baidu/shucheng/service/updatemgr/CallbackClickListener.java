/*
 * Dialog button handler that reports through the callback it was given, using the same state 4,
 * result 22 and patch version code as the cancel variant.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;

class CallbackClickListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    final UpdateCallback callback;
    final int requestCode;
    final Patch patch;

    CallbackClickListener(UpdateManager updateManager, UpdateCallback callback, int i, Patch patch) {
        this.owner = updateManager;
        this.callback = callback;
        this.requestCode = i;
        this.patch = patch;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // The report runs before dismiss, so the callback gets the outcome while the dialog is
        // still showing.
        this.callback.report(this.requestCode, 4, 22, this.patch.getVersioncode());
        dialogInterface.dismiss();
    }
}
