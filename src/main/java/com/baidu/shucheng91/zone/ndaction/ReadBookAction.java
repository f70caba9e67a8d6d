/*
 * Reads a comma list into url, parameter and an optional value prefixed "guid:", which is stored
 * without its prefix under "guid_bytes".
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.StringUtil;

import java.util.Locale;

final class ReadBookAction implements ParamParser {
    @Override
    public void apply(NdActionData2 data, String rawParams) {
        // TextUtils.split returns an empty array for an empty string and keeps trailing empty
        // fields, so "a," gives two fields.
        String[] parts = TextUtils.split(rawParams, ",");
        if (parts != null) {
            // The second field is always the parameter here and fields after the third are
            // ignored.
            if (parts.length >= 3) {
                data.setUrl(StringUtil.stripQuotes(parts[0]));
                data.setParameter(StringUtil.stripQuotes(parts[1]));
                String guid = StringUtil.stripQuotes(parts[2]);
                // Lowercasing lets "GUID:" match too; "guid:abc" stores "abc".
                if (!TextUtils.isEmpty(guid) &&
                        guid.toLowerCase(Locale.getDefault()).startsWith("guid:")) {
                    guid = guid.substring("guid:".length());
                    data.putParam("guid_bytes", guid);
                }
            } else if (parts.length >= 2) {
                data.setUrl(StringUtil.stripQuotes(parts[0]));
                String guid = StringUtil.stripQuotes(parts[1]);
                if (!TextUtils.isEmpty(guid) &&
                        guid.toLowerCase(Locale.getDefault()).startsWith("guid:")) {
                    guid = guid.substring("guid:".length());
                    data.putParam("guid_bytes", guid);
                } else {
                    data.setParameter(guid);
                }
            } else if (parts.length >= 1) {
                data.setUrl(StringUtil.stripQuotes(parts[0]));
            }
        }
    }
}
