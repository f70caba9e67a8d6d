/*
 * Static hooks for starting a QQ share from an Activity and for passing on an activity result.
 */
package com.baidu.shucheng91.share.helper;

import android.app.Activity;
import android.content.Intent;

public class QqShareHelper
{
	public static void startShare(Activity activity, ShareData shareData) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
}
