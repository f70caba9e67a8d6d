/*
 * Sets the url from the whole string through StringUtil.stripQuotes; an empty or null string
 * writes nothing, and no query parameters are copied.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.StringUtil;

final class ReadFeedbackAction implements ParamParser {
    @Override
    public void apply(NdActionData2 ndActionDataClass, String rawParams) {
        if (!TextUtils.isEmpty(rawParams)) {
            String act = StringUtil.stripQuotes(rawParams);
            ndActionDataClass.setUrl(act);
        }
    }
}
