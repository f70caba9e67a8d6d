/*
 * Loads a drawable by resource id and records its intrinsic width and height. A zero id leaves
 * every field at its default, so isValid reports false and toBitmap returns null.
 */
package com.baidu.shucheng91.common.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;

public class ResourceDrawable {

	public int resId;
	public Drawable drawable;
	public int width;
	public int height;

	public ResourceDrawable(int resId) {
		if (resId != 0) {
			this.resId = resId;
			drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
			width = drawable.getIntrinsicWidth();
			height = drawable.getIntrinsicHeight();
		}
	}

	public Bitmap toBitmap() {
		Bitmap ret = null;
		if (drawable != null) {
			if (drawable instanceof StateListDrawable) {
				StateListDrawable sld = (StateListDrawable) drawable;
				// An empty state set selects the state list's default entry, which getCurrent then
				// returns for conversion.
				sld.setState(new int[0]);
				ret = BitmapUtils.toBitmap(sld.getCurrent());
			} else {
				ret = BitmapUtils.toBitmap(drawable);
			}
		}
		return ret;
	}
	
	public boolean isValid() {
		return resId != 0 && drawable != null && 
				width > 0 && height > 0;
	}
}
