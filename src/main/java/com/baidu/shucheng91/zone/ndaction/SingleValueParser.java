/*
 * Sets the action name when the parameter holds a single field.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

final class SingleValueParser implements ParamParser {
		@Override
		public void apply(NdActionData2 ndData, String paramValue) {
        String[] params = TextUtils.split(paramValue, ",");
        // A value containing a comma splits into several fields and leaves the name unset.
        if (params != null && params.length == 1) {
            ndData.setName(params[0]);
        }
    }
}
