/*
 * Static helpers that read and write two sharing flags in the app's "setting" preferences, and
 * check for a Weibo client by package name.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.util.AppUtils;

public final class ShareSettings {

    /**
     * 检查是否启用了"分享书城"选项
     *
     * @return true-启用，false-禁用
     */
    public static boolean isShareBookshopEnabled() {
        SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("setting", 0);
        // Defaults to true, so the bookshop option counts as on until false is stored.
        return settings.getBoolean("share_bookshop", true);
    }

    /**
     * 检查是否启用了"分享新浪微博"选项
     *
     * @return true-启用，false-禁用
     */
    public static boolean isShareSinaEnabled() {
        SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("setting", 0);
        // Defaults to false, unlike the bookshop flag; setShareSinaEnabled writes this same key.
        return settings.getBoolean("share_sina", false);
    }

    /**
     * 设置"分享新浪微博"选项的启用状态
     *
     * @param enable true-启用，false-禁用
     */
    public static void setShareSinaEnabled(boolean enable) {
        SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("setting", 0).edit();
        editor.putBoolean("share_sina", enable);
        // commit writes synchronously, so the caller waits until the value is stored.
        editor.commit();
    }

    /**
     * 检查是否已安装新浪微博客户端
     *
     * @return true-已安装，false-未安装
     */
    public static boolean isWeiboInstalled() {
        // Either of the two package names counts as installed.
        return AppUtils.isPackageInstalled(ApplicationInit.appContext, "com.sina.weibo")
                || AppUtils.isPackageInstalled(ApplicationInit.appContext, "com.sina.mfweibo");
    }

}
