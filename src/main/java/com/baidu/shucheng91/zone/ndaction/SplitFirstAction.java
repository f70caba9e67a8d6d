/*
 * Splits at the first comma: the text before it becomes the url as is, the rest goes through
 * StringUtil.stripQuotes and becomes the parameter.
 */
package com.baidu.shucheng91.zone.ndaction;

import com.baidu.shucheng91.common.StringUtil;

final class SplitFirstAction implements ParamParser {
    @Override
    public void apply(NdActionData2 ndActionDataClass, String param) {
        int index = param.indexOf(',');
        // "a,b,c" gives url "a" and parameter "b,c"; a leading comma gives index 0, so ",x"
        // becomes the whole url.
        if (index > 0) {
            ndActionDataClass.setUrl(param.substring(0, index));
            param = param.substring(index + 1);
            ndActionDataClass.setParameter(StringUtil.stripQuotes(param));
        } else {
            ndActionDataClass.setUrl(param);
        }
    }
}
