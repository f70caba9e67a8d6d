/*
 * Reads "name,url" for software. It stores the decoded, quote-stripped name after sanitizing it,
 * and the decoded URL.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.file.FileUtils;

import java.net.URLDecoder;

final class SoftwareInfoParser implements ParamParser {
	@Override
	public void apply(NdActionData2 ndData, String paramValue) {
            String[] params = TextUtils.split(paramValue, ",");
            // Exactly two fields are required. Any other count stores nothing.
            if (params != null && params.length == 2) {
                ndData.putParam("software_name", FileUtils.sanitizeFileName(UrlUtils.stripQuotes(URLDecoder.decode(params[0]))));
                ndData.putParam("software_url", UrlUtils.stripQuotes(URLDecoder.decode(params[1])));
            }
        }
	
}
