/*
 * With exactly three comma fields, stores them after StringUtil.stripQuotes as "res_type",
 * "book_id" and "url".
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.StringUtil;

final class ShareWeixinAction implements ParamParser {
    @Override
    public void apply(NdActionData2 ndActionDataClass, String param) {
        String[] pair = TextUtils.split(param, ",");
        // Two or four fields store nothing; "url" here is a named parameter, not setUrl.
        if (pair != null && pair.length == 3) {
            String value = StringUtil.stripQuotes(pair[0]);
            ndActionDataClass.putParam("res_type", value);
            value = StringUtil.stripQuotes(pair[1]);
            ndActionDataClass.putParam("book_id", value);
            value = StringUtil.stripQuotes(pair[2]);
            ndActionDataClass.putParam("url", value);
        }
    }
}
