/*
 * Thread that lowers its own priority and then hands one saved patch to manager.handleSavedPatch
 * with method 102, passing through the request id, silent flag, path, version, MD5 and callback it
 * was built with.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;

class UpdateThread extends Thread {

    final UpdateManager manager;
    final int requestId;
    final boolean silent;
    final String savePath;
    final int version;
    final String md5;
    final UpdateCallback callback;

    UpdateThread(UpdateManager updateManager, int requestId, boolean silent, String savePath,
            int version, String md5, UpdateCallback callback) {
        this.manager = updateManager;
        this.requestId = requestId;
        this.silent = silent;
        this.savePath = savePath;
        this.version = version;
        this.md5 = md5;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The priority is set first, so the whole handleSavedPatch call runs at background
        // priority.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // The method code goes in the third slot; WifiUpdateThread passes 103 in the same place.
        manager.handleSavedPatch(
                requestId, silent, 102, savePath, version, md5, callback);
    }
}
