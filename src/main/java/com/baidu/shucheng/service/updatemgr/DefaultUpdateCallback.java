/*
 * Callback used by UpdateLauncher. It ignores every request id except 10001, 10002 and 10003, and
 * on status 4, type 22 it finishes every activity in ActivityStack.
 */
package com.baidu.shucheng.service.updatemgr;

import com.baidu.shucheng.service.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng91.common.ActivityStack;

final class DefaultUpdateCallback implements UpdateCallback {

	@Override
	public void report(int requestId, int status, int type, int versionCode) {
		if (!(requestId == 10001
				|| requestId == 10002
				|| requestId == 10003)) {
			return;
		}

		if (status == 4
				&& type == 22) {
			refreshReaderState();
		}
	}

	public void refreshReaderState() {
		ActivityStack.getInstance().finishAll();
	}
}
