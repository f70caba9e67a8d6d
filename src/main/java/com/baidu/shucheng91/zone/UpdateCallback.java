/*
 * Called by BookUpdateTask on its worker thread once an update check has finished.
 */
package com.baidu.shucheng91.zone;

public interface UpdateCallback {
	void onComplete();
}
