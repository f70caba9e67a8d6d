/*
 * Stores a non-empty parameter, with its quotes stripped, under the key "conent".
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

final class ContentParser implements ParamParser {
	@Override
	public void apply(NdActionData2 ndData, String paramValue) {
            // An empty value leaves any earlier "conent" entry untouched.
            if (!TextUtils.isEmpty(paramValue)) {
                ndData.putParam("conent", UrlUtils.stripQuotes(paramValue));
            }
        }
	
}
