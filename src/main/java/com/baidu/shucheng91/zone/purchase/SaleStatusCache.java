/*
 * Singleton holding the current SaleBean and a map of sale statuses keyed by user, book and
 * resource type. Each key includes the current user id, so entries stored under another user are
 * not found after a switch; reset clears the map and the sale together. getInstance creates the
 * instance on its first call.
 */
package com.baidu.shucheng91.zone.purchase;

import android.text.TextUtils;

import com.baidu.netprotocol.SaleBean;
import com.baidu.shucheng91.zone.login.UserInfo;
import com.baidu.shucheng91.zone.login.UserInfoManager;

import java.util.HashMap;

public class SaleStatusCache {

    private static SaleStatusCache saleStatusCache;
    private HashMap<String, Integer> saleStatusMap = new HashMap<String, Integer>();
    private SaleBean saleBean = null;

    private SaleStatusCache() {}

    public void reset() {
        saleStatusMap.clear();
        saleBean = null;
    }

    public static SaleStatusCache getInstance() {
        if (saleStatusCache == null) {
            saleStatusCache = new SaleStatusCache();
        }
        return saleStatusCache;
    }

    public boolean hasSale() {
        return saleBean != null;
    }

    public SaleBean getSale() {
        return saleBean;
    }

    public void setSale(SaleBean sale) {
        saleBean = sale;
    }

    /**
     * For example, user id 42, book b1 and type 3 give UserId=42BookId=b1ResType=3; with no user,
     * or an empty user id, the key is UserId=BookId=b1ResType=3.
     */
    private String buildKey (String bookId, int resType) {
        StringBuffer key = new StringBuffer();
        key.append("UserId=");
        UserInfo user = UserInfoManager.getCurrentUserInfo();
        if (user == null || TextUtils.isEmpty(user.getUserIdValue())) {
            key.append("");
        } else {
            key.append(user.getUserIdValue());
        }
        key.append("BookId=").append(bookId).append("ResType=").append(resType);
        return key.toString();
    }

    public boolean containsStatus(String bookId, int resType) {
        return saleStatusMap.get(buildKey(bookId, resType)) != null;
    }

    /**
     * Call containsStatus first: a missing key unboxes null and throws a NullPointerException.
     */
    public int getStatus(String bookId, int resType) {
        return saleStatusMap.get(buildKey(bookId, resType)).intValue();
    }

    public void putStatus(String bookId, int resType, int status) {
        // Replaces any earlier status stored under the same user, book and type.
        saleStatusMap.put(buildKey(bookId, resType), status);
    }


}
