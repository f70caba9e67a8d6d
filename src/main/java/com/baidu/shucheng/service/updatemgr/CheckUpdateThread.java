/*
 * Background thread that asks the manager for patch information only when isCheckDue accepts the
 * current time, then stores the time in the static UpdateManager.lastCheckTime.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;

class CheckUpdateThread extends Thread {

	final UpdateManager manager;
	final int requestId;
	final String savePath;
	final int version; 
	final UpdateCallback callback;

    CheckUpdateThread(UpdateManager manager, int requestId, String savePath, int version, UpdateCallback callback) {
        this.manager = manager;
        this.requestId = requestId;
        this.savePath = savePath;
        this.version = version;
        this.callback = callback;
	}

	@Override
	public void run() {
		if (manager.isCheckDue(System.currentTimeMillis())) {
			// Priority is lowered only after the due test passes, so a skipped check changes
			// nothing.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			boolean silent = true;
			// Always silent with method code 102; the returned patch is not used here.
			manager.requestPatch(requestId, silent, savePath, version, 102, callback);
			// Stamped after requestPatch returns, so the stored time marks the end of a finished
			// check, not its start.
			UpdateManager.lastCheckTime = System.currentTimeMillis();
		}
	}
}
