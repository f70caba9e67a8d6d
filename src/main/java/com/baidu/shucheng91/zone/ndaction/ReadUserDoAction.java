/*
 * Stores the first comma field as "readuserdo_url", copies its query parameters, and sets
 * "readuserdo_type" from the second field or, failing that, from an "acttype" segment of the url.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.StringUtil;

final class ReadUserDoAction implements ParamParser {
    @Override
    public void apply(NdActionData2 ndActionDataClass, String param) {
        String[] pair = TextUtils.split(param, ",");
        // An empty param splits to an empty array, so nothing is stored.
        if (pair != null && pair.length >= 1) {
            ndActionDataClass.putParam("readuserdo_url", StringUtil.stripQuotes(pair[0]));
            ActionRouter.parseQuery(ndActionDataClass, pair[0]);
            if (pair.length >= 2) {
                ndActionDataClass.putParam("readuserdo_type", StringUtil.stripQuotes(pair[1]));
            } else {
                // No explicit type: take it from the "acttype" parameter of the url
                String readUserDoUrl = ndActionDataClass.getParam("readuserdo_url");
                if (!TextUtils.isEmpty(readUserDoUrl)) {
                    String oldAct = readUserDoUrl;
                    // The split runs over the whole url, so the first segment still carries
                    // everything before the first "&": in "x?a=1&acttype=3" the segments are
                    // "x?a=1" and "acttype=3", giving type "3", but "x?acttype=3" matches nothing.
                    String[] segments = TextUtils.split(oldAct, "&");
                    if (segments != null && segments.length > 0) {
                        int count = segments.length;
                        int index = 0;

                        while (index < count) {
                            String segment = segments[index];
                            // startsWith also accepts names such as "acttypes", and the first
                            // matching segment ends the search whether or not it holds a value.
                            if (!TextUtils.isEmpty(segment) && segment.startsWith("acttype")) {

                                String[] values = TextUtils.split(segment, "=");
                                // TextUtils.split keeps empty fields, so "acttype=" gives "" and
                                // stores an empty type.
                                if (values != null && values.length >= 2) {
                                    ndActionDataClass.putParam("readuserdo_type", values[1]);
                                }

                                break;
                            }

                            ++index;
                        }
                    } else {
                        return;
                    }
                }
            }
        }

    }
}
