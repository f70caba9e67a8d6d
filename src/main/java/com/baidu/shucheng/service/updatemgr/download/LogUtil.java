/*
 * Logs every message at error level through Log.e.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.util.Log;

public class LogUtil {

	public static void log(String tag, String msg) {
		Log.e(tag, msg);
	}
}
