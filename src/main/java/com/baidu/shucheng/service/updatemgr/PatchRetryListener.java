/*
 * Dialog button handler that also serves as a parameter bundle: it holds everything
 * PatchCheckThread reads. A click hands this listener to a new thread, so the server query and the
 * file checks run off the dialog's thread.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

class PatchRetryListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;
    final Patch patch;
    final int requestCode;
    final String path;
    final int type;
    final UpdateCallback callback;
    /**
     * Copied onto whichever patch the thread ends up using.
     */
    final int updateMethod;
    final String localPath;
    final boolean forceUpdate;

    PatchRetryListener(UpdateManager updateManager, Patch patch, int requestCode, String path, int type, UpdateCallback callback, int updateMethod, String localPath, boolean forceUpdate) {
        this.owner = updateManager;
        this.patch = patch;
        this.requestCode = requestCode;
        this.path = path;
        this.type = type;
        this.callback = callback;
        this.updateMethod = updateMethod;
        this.localPath = localPath;
        this.forceUpdate = forceUpdate;
    }

    public void onClick(DialogInterface dialog, int which) {
        // With no mounted external storage, no thread starts and dismiss is not called; a toast
        // from the common_cardIsNotExist string is shown instead.
        if (StoragePaths.isExternalMounted()) {
            new PatchCheckThread(this).start();
            dialog.dismiss();
            return;
        }
        Toaster.showLong(ApplicationInit.appContext.getString(R.string.common_cardIsNotExist));
    }
}
