/*
 * Dialog cancel handler that passes a cancel to the callback it was built with. It reports state 4
 * and result code 22, along with the patch's version code rather than its old version code.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;

class CallbackCancelListener implements DialogInterface.OnCancelListener {
    final UpdateManager owner;
    final UpdateCallback callback;
    final int requestCode;
    final Patch patch;

    CallbackCancelListener(UpdateManager updateManager, UpdateCallback callback, int i, Patch patch) {
        this.owner = updateManager;
        this.callback = callback;
        this.requestCode = i;
        this.patch = patch;
    }

    public void onCancel(DialogInterface dialogInterface) {
        this.callback.report(this.requestCode, 4, 22, this.patch.getVersioncode());
    }
}
