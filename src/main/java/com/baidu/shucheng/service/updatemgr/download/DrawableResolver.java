/*
 * Finds a drawable id by name in the app's own package; getIdentifier returns 0 if there is no
 * such drawable.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.content.Context;

public class DrawableResolver {

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
