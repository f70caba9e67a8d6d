/*
 * Accepts exactly two comma fields: the first sets the url and supplies query parameters, the
 * second is stored as "comment_type".
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.StringUtil;

final class ReadCommentAction implements ParamParser {
    @Override
    public void apply(NdActionData2 ndActionDataClass, String rawParams) {
        if (!TextUtils.isEmpty(rawParams)) {
            String[] pair = TextUtils.split(rawParams, ",");
            if (pair != null) {
                // Any other count, one or three fields included, writes nothing.
                if (pair.length == 2) {
                    String name = StringUtil.stripQuotes(pair[0]);
                    ndActionDataClass.setUrl(name);
                    ActionRouter.parseQuery(ndActionDataClass, pair[0]);
                    // This field is stored as given, without StringUtil.stripQuotes.
                    ndActionDataClass.putParam("comment_type", pair[1]);
                }
           }
        }
    }
}
