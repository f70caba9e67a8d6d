/*
 * An UpdateCallback whose report discards every call; the manager it stores is never read in this
 * class.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;

class NoOpUpdateCallback implements UpdateCallback {

	final UpdateManager owner;

	NoOpUpdateCallback(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void report(int requestId, int status, int type, int versionCode) {
	}
}
