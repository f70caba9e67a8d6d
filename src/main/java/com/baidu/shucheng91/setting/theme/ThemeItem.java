/*
 * Record of one theme entry as read from the skin config, with helpers that turn its data and icon
 * fields into values for matrix-type themes.
 */
package com.baidu.shucheng91.setting.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.baidu.shucheng91.util.NumberChecker;

public class ThemeItem {

	public ThemeType type;
	public String code;
	public String title;
	public String icon;
	public String preview;
	public String data;
	public String description;

	public float[] getMatrixValues() {
		float[] values = null;
		// Yields 20 floats only for a matrix theme whose data holds exactly 20 comma-separated
		// numbers; any other count, another type or empty data returns null.
		if (type == ThemeType.matrix && !TextUtils.isEmpty(data)) {
	        String[] parts = data.split(",");
	        if (parts.length == 20) {
	        	values = new float[20];
	        	for (int i = 0; i < values.length; i++) {
					values[i] = (float) NumberChecker.parseDouble(parts[i]);
				}
	        }
		}

		return values;
	}

	public Drawable getColorDrawable() {
        Drawable drawable = null;
        // Only matrix themes get a drawable, a solid color parsed from icon such as "#FF000000";
        // other types return null.
        switch (type) {
            case matrix:
                drawable = new ColorDrawable(Color.parseColor(icon));
                break;
        }

        return drawable;
    }
}
