/*
 * Parses a recharge parameter whose first field is the payment id. It first stores the whole
 * decoded value as the recharge message. Pid "1" Base64-decodes the second field into a payment
 * parameter string. Pid "2" Base64-decodes the second field into JSON with five Unicom fields and
 * reads an SMS code from the third field.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.util.Base64Decoder;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

final class RechargeParser implements ParamParser {
	@Override
	public void apply(NdActionData2 ndData, String paramValue) {
            try {
                // The raw value is stored before any splitting. If decoding fails, the error is
                // logged and this key is left unset.
                ndData.putParam("message_recharge_panda_coin", UrlUtils.stripQuotes(URLDecoder.decode(paramValue)));
            } catch (Exception e) {
                Logger.e(e);
            }
            if (StringUtil.isEmpty(paramValue)) {
                return;
            }
            String[] params = TextUtils.split(paramValue, ",");
            // At least a pid and one payload field are needed. Otherwise only the message above is
            // stored.
            if (params == null || params.length < 2) {
                return;
            }
            String payName = UrlUtils.stripQuotes(params[0]);
            ndData.putParam("rechargepandacoin_pid", payName);
            if ("1".equals(payName)) {
                Logger.d("alipayParams: " + params[1]);
                // The decoded bytes are turned into a String with the platform default charset.
                String alipayParams = new String(Base64Decoder.decode(params[1]));
                Logger.d("alipayParams(Base64): " + alipayParams);
                ndData.putParam("rechargepandacoin_params", UrlUtils.stripQuotes(alipayParams));
            } else if ("2".equals(payName)) {
                try {
                    String resultJson = new String(Base64Decoder.decode(UrlUtils.stripQuotes(params[1])));
                    // If a key is missing, JSONException stops the reads. Values stored before it
                    // remain, and the error is logged.
                    JSONObject json = new JSONObject(resultJson);
                    if (json != null) {
                        ndData.putParam("unicom_user_code", json.getString("userCode"));
                        ndData.putParam("unicom_order_id", json.getString("orderId"));
                        ndData.putParam("unicom_pay_code", json.getString("payCode"));
                        ndData.putParam("unicom_product_desc", json.getString("productDesc"));
                        ndData.putParam("unicom_product_id", json.getString("productId"));
                    }
                } catch (Exception e2) {
                    Logger.e(e2);
                }
                // The SMS code is read after the JSON step, whether or not parsing succeeded.
                ndData.putParam("unicom_sms_code", UrlUtils.stripQuotes(params[2]));
            }
        }
	
}
