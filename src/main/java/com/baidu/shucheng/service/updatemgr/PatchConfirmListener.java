/*
 * Dialog button handler that, when external storage is mounted, routes the patch the same way
 * PatchCheckThread does. Here it uses the manager's non-callback methods with state 3 and the
 * manager's own callback. Without mounted storage it only shows a toast and does not call dismiss.
 */
package com.baidu.shucheng.service.updatemgr;

import android.content.DialogInterface;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

class PatchConfirmListener implements DialogInterface.OnClickListener {
    final boolean forceUpdate;
    final UpdateManager owner;
    final Patch patch;
    final String localPath;
    final String md5;
    final int requestCode;

    PatchConfirmListener(UpdateManager updateManager, Patch patch, String localPath, String md5, boolean forceUpdate, int requestCode) {
        this.owner = updateManager;
        this.patch = patch;
        this.localPath = localPath;
        this.md5 = md5;
        this.forceUpdate = forceUpdate;
        this.requestCode = requestCode;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (StoragePaths.isExternalMounted()) {
            String url = this.patch.getUrl();
            if (UpdateFileUtils.isNotBlank(url)) {
                // The md5 names the local file, so a matching file in localPath skips the download
                // and goes to verification or to sendWhat with 5.
                if (UpdateFileUtils.existsInDir(this.localPath, this.md5)) {
                    if (UpdateFileUtils.isDirectUpdate(this.patch)) {
                        this.owner.verifyPatchFile(this.forceUpdate, this.requestCode, this.localPath, UpdateFileUtils.apkFileName(this.md5), 3, this.patch);
                    } else {
                        this.owner.sendWhat(this.forceUpdate, 5);
                    }
                } else {
                    this.owner.checkAndDownload(this.forceUpdate, this.requestCode, url, 3, this.localPath, this.patch);
                }
            } else if (this.owner.callback != null) {
                this.owner.callback.report(this.requestCode, 3, 8, this.patch.getOldVersioncode());
            } else {
                this.owner.sendWhat(this.forceUpdate, 18);
            }
            dialog.dismiss();
            return;
        }
        Toaster.showLong(ApplicationInit.appContext.getString(R.string.common_cardIsNotExist));
    }
}
