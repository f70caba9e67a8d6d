/*
 * Takes the first comma field, URL-decodes it, applies StringUtil.stripQuotes and stores it as
 * "keyword"; later fields are ignored.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.StringUtil;

import java.net.URLDecoder;

final class SearchBookAction implements ParamParser {
    @Override
    public void apply(NdActionData2 ndActionDataClass, String param) {
        // 第一段
        String[] pair = TextUtils.split(param, ",");
        if (pair != null && pair.length >= 1 ) {
            // Decoding runs after the split, so "a%2Cb,x" gives keyword "a,b" rather than stopping
            // at the encoded comma.
            String keyword = URLDecoder.decode(pair[0]);
            keyword = StringUtil.stripQuotes(keyword);
            ndActionDataClass.putParam("keyword", keyword);
        }
    }
}
