/*
 * Reports whether the device runs API level 9 or later.
 */
package com.baidu.shucheng.tts;

import android.os.Build;

public class SdkCompat {

	public static boolean isApi9OrLater() {
		return Build.VERSION.SDK_INT >= 9;
	}

}
