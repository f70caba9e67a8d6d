/*
 * Reads "phone,content[,url]". It stores the phone and content, and sets the URL when there is a
 * third field.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;

final class PhoneContentParser implements ParamParser {

		@Override
		public void apply(NdActionData2 ndData, String paramValue) {
            String[] params = TextUtils.split(paramValue, ",");
            // Only two or three fields are accepted. Input with four or more fields stores
            // nothing, not even the phone.
            if (params != null && params.length >= 2 && params.length <= 3) {
                ndData.putParam("phone", UrlUtils.stripQuotes(params[0]));
                ndData.putParam("conent", UrlUtils.stripQuotes(params[1]));
                if (params.length == 3) {
                    ndData.setUrl(params[2]);
                }
            }
        }
	
}
