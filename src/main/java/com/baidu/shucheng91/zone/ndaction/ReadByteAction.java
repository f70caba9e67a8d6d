/*
 * Sets the url from the whole string through StringUtil.stripQuotes, then copies the query
 * parameters of the raw, unstripped string into the data.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.StringUtil;

final class ReadByteAction implements ParamParser {
    @Override
    public void apply(NdActionData2 ndActionDataClass, String rawParams) {
        if (!TextUtils.isEmpty(rawParams)) {
            String act = StringUtil.stripQuotes(rawParams);
            ndActionDataClass.setUrl(act);
            ActionRouter.parseQuery(ndActionDataClass, rawParams);
        }
    }
}
