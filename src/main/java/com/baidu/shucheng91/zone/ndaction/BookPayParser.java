/*
 * Turns a comma-separated book purchase parameter into named entries on the NdActionData2. Fields
 * are read by position: item id, URL-encoded name, price, pay URL, then an optional book id and an
 * optional recharge message. With fewer than four fields nothing is stored.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;

import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.net.URLDecoder;

final class BookPayParser implements ParamParser {
	@Override
	public void apply(NdActionData2 ndData, String paramValue) {

            // The field count picks the branch, most fields first. For example, "a,b%20c,5,u,9"
            // has five fields and stores item id "a", name "b c", price "5", pay URL "u" and book
            // id "9".
            String[] params = TextUtils.split(paramValue, ",");//参数为简单的
            if (params != null && params.length >= 6) {
                ndData.putParam("book_itemid", UrlUtils.stripQuotes(params[0]));
                String name = params[1];
                // A name that URLDecoder rejects, such as one with a malformed percent escape, is
                // logged and kept as the raw field.
                try {
                    name = URLDecoder.decode(params[1]);
                } catch (Exception e) {
                    Logger.e(e);
                }
                // The decoded name goes through FileUtils.sanitizeFileName before it is stored.
                ndData.putParam("book_name", FileUtils.sanitizeFileName(UrlUtils.stripQuotes(name)));
                ndData.putParam("book_price", UrlUtils.stripQuotes(params[2]));
                ndData.putParam("book_pay_url", UrlUtils.stripQuotes(params[3]));
                // The book id and recharge message are stored as given, without stripQuotes.
                ndData.putParam("book_id", params[4]);
                ndData.putParam("message_recharge_panda_coin", params[5]);
            } else  if (params != null && params.length >= 5) {
                ndData.putParam("book_itemid", UrlUtils.stripQuotes(params[0]));
                String name = params[1];
                try {
                    name = URLDecoder.decode(params[1]);
                } catch (Exception e) {
                    Logger.e(e);
                }
                ndData.putParam("book_name", FileUtils.sanitizeFileName(UrlUtils.stripQuotes(name)));
                ndData.putParam("book_price", UrlUtils.stripQuotes(params[2]));
                ndData.putParam("book_pay_url", UrlUtils.stripQuotes(params[3]));
                ndData.putParam("book_id", params[4]);
            } else if (params != null && params.length >= 4) {
                ndData.putParam("book_itemid", UrlUtils.stripQuotes(params[0]));
                String name = params[1];
                try {
                    name = URLDecoder.decode(params[1]);
                } catch (Exception e) {
                    Logger.e(e);
                }
                ndData.putParam("book_name", FileUtils.sanitizeFileName(UrlUtils.stripQuotes(name)));
                ndData.putParam("book_price", UrlUtils.stripQuotes(params[2]));
                ndData.putParam("book_pay_url", UrlUtils.stripQuotes(params[3]));
            }
        }
	
}
