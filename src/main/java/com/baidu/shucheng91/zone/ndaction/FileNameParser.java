/*
 * Reads "fileName,url". It stores the decoded and sanitized name and sets the URL.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.file.FileUtils;

import java.net.URLDecoder;

final class FileNameParser implements ParamParser {
	@Override
	public void apply(NdActionData2 ndData, String paramValue) {
            if (!TextUtils.isEmpty(paramValue)) {
                String[] params = TextUtils.split(paramValue, ",");
                // The order here is name first, then URL, which is the reverse of the download
                // parser. Extra fields are ignored.
                if (params != null && params.length >= 2) {
                    ndData.putParam("save_as_file_name", FileUtils.sanitizeFileName(URLDecoder.decode(params[0])));
                    ndData.setUrl(params[1]);
                }
            }
        }
	
}
