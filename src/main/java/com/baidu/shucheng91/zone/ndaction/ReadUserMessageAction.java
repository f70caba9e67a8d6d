/*
 * Copies only the query parameters of the string into the data, leaving the url unset; an empty or
 * null string does nothing.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

final class ReadUserMessageAction implements ParamParser {
    @Override
    public void apply(NdActionData2 ndActionDataClass, String rawParams) {
        if (!TextUtils.isEmpty(rawParams)) {
            ActionRouter.parseQuery(ndActionDataClass, rawParams);
        }
    }
}
