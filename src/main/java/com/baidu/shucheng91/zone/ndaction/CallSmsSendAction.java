/*
 * Splits a comma-separated SMS request into fields passed through StringUtil.stripQuotes: a first
 * phone and content pair with success and fail URLs, then an optional second phone and content
 * pair.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.StringUtil;

final class CallSmsSendAction implements ParamParser {
    @Override
    public void apply(NdActionData2 ndActionDataClass, String rawParams) {
        if (!TextUtils.isEmpty(rawParams)) {
            // A plain comma split, so a comma inside any field shifts every later field.
            String[] pair = rawParams.split(",");
            // With fewer than four fields no parameters are stored, though the url below is still
            // set.
            if (pair.length >= 4) {
                ndActionDataClass.putParam("phoneA", StringUtil.stripQuotes(pair[0]));
                ndActionDataClass.putParam("conentA", StringUtil.stripQuotes(pair[1]));

                ndActionDataClass.putParam("return_suc_url", StringUtil.stripQuotes(pair[2]));
                ndActionDataClass.putParam("return_fail_url", StringUtil.stripQuotes(pair[3]));
            }

            // Exactly five fields store only the first four; the fifth is ignored.
            if (pair.length >= 6) {
                ndActionDataClass.putParam("phoneB", StringUtil.stripQuotes(pair[4]));
                ndActionDataClass.putParam("contentB", StringUtil.stripQuotes(pair[5]));
            }

            // The whole raw string becomes the url regardless of how many fields it has.
            ndActionDataClass.setUrl(StringUtil.stripQuotes(rawParams));
        }
    }
}
