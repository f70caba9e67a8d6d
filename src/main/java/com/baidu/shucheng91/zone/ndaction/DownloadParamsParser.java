/*
 * Parses a download action parameter of the form url[,extension,fileName[,bookId]]. It sets the
 * URL and stores the extension code and the sanitized file name.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.file.FileUtils;

import java.net.URLDecoder;

final class DownloadParamsParser implements ParamParser {
	@Override
	public void apply(NdActionData2 ndData, String paramValue) {
            String[] params = TextUtils.split(paramValue, ",");
            // Four or more fields also store the book id. Three fields store only the URL,
            // extension and name.
            if (params != null && params.length >= 4) {
                //下载协议增加bookid
                ndData.setUrl(params[0]);
                // The extension and name are URL-decoded and quote-stripped. The URL and book id
                // are used raw.
                ndData.putParam("file_extension", UrlUtils.stripQuotes(URLDecoder.decode(params[1])));
                ndData.putParam("save_as_file_name", FileUtils.sanitizeFileName(UrlUtils.stripQuotes(URLDecoder.decode(params[2]))));
                ndData.putParam("book_id", params[3]);
            } else if (params != null && params.length >= 3) {
                ndData.setUrl(params[0]);
                ndData.putParam("file_extension", UrlUtils.stripQuotes(URLDecoder.decode(params[1])));
                ndData.putParam("save_as_file_name", FileUtils.sanitizeFileName(UrlUtils.stripQuotes(URLDecoder.decode(params[2]))));
            } else if (params != null && params.length == 1) {
                ndData.setUrl(params[0]);
                ndData.putParam("file_extension", "0");
                ndData.putParam("save_as_file_name", Long.toString(System.currentTimeMillis()));
            }
        }
	
}
