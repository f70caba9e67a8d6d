/*
 * Process-wide static map from key to string set, tied to the user that UserInfoManager reports at
 * the time of use. get, contains and put compare that user with the one last seen and empty the
 * whole map when it has changed, before touching the map.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.zone.login.UserInfo;
import com.baidu.shucheng91.zone.login.UserInfoManager;

import java.util.HashMap;
import java.util.Set;

/**
 * 按key缓存Set{@code <String>}  如果用户帐号更换，自动清空缓存<br>
 * 
 * 
 */
public class ZoneSetCache {

    private static HashMap<String, Set<String>> cache = new HashMap<String, Set<String>>(0);
    /**
     * Captured once at class load. It is compared by reference, so a different UserInfo instance
     * counts as a change of user even for the same account.
     */
    private static UserInfo currentZone = UserInfoManager.getCurrentUserInfo();

    public static Set<String> get(String key) {
        if ((currentZone == null && UserInfoManager.getCurrentUserInfo() != null)
                || (currentZone != null && currentZone != UserInfoManager.getCurrentUserInfo())) {
            cache.clear();
            currentZone = UserInfoManager.getCurrentUserInfo();
        }
        return cache.get(key);
    }

    /**
     * Empties the whole map; key is not looked at.
     */
    public static void clear(String key) {
        if (cache != null) {
            cache.clear();
        }
    }

    public static void put(String key, Set<String> set, boolean now) {
        if (!now && (currentZone == null && UserInfoManager.getCurrentUserInfo() != null)
                || (currentZone != null && currentZone != UserInfoManager.getCurrentUserInfo())) {
            cache.clear();
            currentZone = UserInfoManager.getCurrentUserInfo();
        }
        cache.put(key, set);
    }

    public static boolean contains(String key) {
        if ((currentZone == null && UserInfoManager.getCurrentUserInfo() != null)
                || (currentZone != null && currentZone != UserInfoManager.getCurrentUserInfo())) {
            cache.clear();
            currentZone = UserInfoManager.getCurrentUserInfo();
        }
        return cache.get(key) != null;
    }

}
