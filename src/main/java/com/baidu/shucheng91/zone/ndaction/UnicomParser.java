/*
 * Reads a comma-separated Unicom payment parameter. It always stores the pid from the first field.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;
import com.nd.android.pandareaderlib.util.StringUtil;

final class UnicomParser implements ParamParser {
		@Override
		public void apply(NdActionData2 ndData, String paramValue) {
            if (StringUtil.isEmpty(paramValue)) {
                return;
            }
            String[] params = TextUtils.split(paramValue, ",");
            // An empty value stops at the check above, so the pid step needs at least one field.
            if (params == null || params.length < 1) {
                return;
            }
            String pid = UrlUtils.stripQuotes(params[0]);
            ndData.putParam("rechargepandacoin_pid", pid);
            // Only pid "2" reads the user code and pay code, taken as plain quoted text from the
            // second and third fields. Unlike RechargeParser, it applies no Base64 decoding.
            if ("2".equals(pid)) {
                ndData.putParam("unicom_user_code", UrlUtils.stripQuotes(params[1]));
                ndData.putParam("unicom_pay_code", UrlUtils.stripQuotes(params[2]));
            }
        }
	
}
