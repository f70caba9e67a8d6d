/*
 * Background work behind a dialog button that decides where a patch goes next, using the settings
 * bundled in a PatchRetryListener. It refreshes the patch from the server when it is stale and
 * otherwise keeps the cached one. It then reports an outcome, verifies a file already on disk,
 * calls sendWhat with 5, or starts a download. The verify and download calls use the manager's
 * callback-taking variants with state 4.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.bean.Patch;
import com.baidu.shucheng.service.updatemgr.download.UpdateFileUtils;

class PatchCheckThread extends Thread {
    final PatchRetryListener params;

    PatchCheckThread(PatchRetryListener patchRetryListener) {
        this.params = patchRetryListener;
    }

    public void run() {
        Patch newPatch = null;
        // Re-query the server when the cached patch info is at least 8 hours old
        if (System.currentTimeMillis() - this.params.patch.getCheckTime() >= 28800000) {
            // Example: a check time nine hours ago gives 32,400,000 ms, past the 28,800,000
            // threshold, so this request runs. A null result falls back to the cached patch.
            newPatch = this.params.owner.requestPatch(this.params.requestCode, false, this.params.path, this.params.type, 102, this.params.callback);
        }
        if (newPatch == null) {
            newPatch = this.params.patch;
        }
        if (newPatch != null) {
            // The update method from the listener overrides whatever the server copy carried.
            newPatch.setUpdateMethod(this.params.updateMethod);
            String url = newPatch.getUrl();
            String md5 = newPatch.getMd5();
            if (!UpdateFileUtils.isNotBlank(md5)) {
                this.params.callback.report(this.params.requestCode, 4, 22, newPatch.getOldVersioncode());
            } else if (UpdateFileUtils.isNotBlank(url)) {
                // A file named after the md5 in localPath counts as already downloaded, so no new
                // download starts.
                if (UpdateFileUtils.existsInDir(this.params.localPath, md5)) {
                    if (UpdateFileUtils.isDirectUpdate(newPatch)) {
                        this.params.owner.verifyPatchFileWithCallback(this.params.forceUpdate, this.params.requestCode, this.params.localPath, UpdateFileUtils.apkFileName(md5), 4, newPatch, this.params.callback);
                    } else {
                        this.params.owner.sendWhat(this.params.forceUpdate, 5);
                    }
                } else {
                    this.params.owner.checkAndDownloadWithCallback(this.params.forceUpdate, this.params.requestCode, url, 4, this.params.localPath, newPatch, this.params.callback);
                }
            } else if (this.params.callback != null) {
                this.params.callback.report(this.params.requestCode, 4, 22, newPatch.getOldVersioncode());
            }
        } else if (this.params.callback != null) {
            this.params.callback.report(this.params.requestCode, 3, 22, this.params.type);
        }
    }
}
