/*
 * Stores the whole parameter, with its quotes stripped, as "history_amount".
 */
package com.baidu.shucheng91.zone.ndaction;

import com.baidu.shucheng91.common.UrlUtils;

final class HistoryAmountParser implements ParamParser {
    @Override
    public void apply(NdActionData2 ndData, String paramValue) {
        ndData.putParam("history_amount", UrlUtils.stripQuotes(paramValue));
    }
}
