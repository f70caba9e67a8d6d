/*
 * Background reaper for ActionRepeatController: it samples the controller's counter, sleeps that
 * many milliseconds, and repeats while the counter has grown. Once it has not grown, it nulls
 * INSTANCE and exits, so the next call builds a fresh controller and thread.
 */
package com.baidu.shucheng91.util;

import com.nd.android.pandareaderlib.util.Logger;

class DestroyThread extends Thread {
	final ActionRepeatController owner;

	DestroyThread(ActionRepeatController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		if (ActionRepeatController.INSTANCE == null) {
			return;
		}
		Logger.debug("startDestoryThread begin");
		long sleepTime = -1;
		while (true) {
			synchronized (ActionRepeatController.DEFAULT_ACTION_ID) {
				if (sleepTime == -1) {
					sleepTime = ActionRepeatController.INSTANCE.getInterval();
				} else {
					if (ActionRepeatController.INSTANCE.isExpired(sleepTime)) {
						sleepTime = ActionRepeatController.INSTANCE.getInterval();
					} else {
						Logger.debug("ViewActionRepeatControllor INSTANCE release !");
						ActionRepeatController.INSTANCE = null;
						// Zero sleep time ends the loop below.
						sleepTime = 0;
					}
				}
			}
			if (sleepTime > 0) {
				try {
					sleep(sleepTime);
				} catch (InterruptedException e) {
					Logger.error(e);
				}
			} else {
				break;
			}
		}
		Logger.debug("startDestoryThread end");
	}
}
