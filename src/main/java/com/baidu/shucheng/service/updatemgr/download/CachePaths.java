/*
 * Holds the update cache path, under the account's root directory.
 */
package com.baidu.shucheng.service.updatemgr.download;

import com.baidu.shucheng91.AccountManager;

public class CachePaths {
    public final static String cacheDir = AccountManager.getRootDir() + "/updatemgr/cache";
}
