/*
 * Keeps a process-wide CookieSyncManager and a single helper instance. getInstance calls
 * CookieSyncManager.createInstance on every call and creates the helper on the first.
 * startSyncWithHandler reads the stored manager, so getInstance must run first. It starts syncing,
 * then tries by reflection to attach SqliteExceptionHandler to the sync thread, ignoring any
 * failure.
 */
package com.baidu.shucheng91.view.webview;

import android.content.Context;
import android.webkit.CookieSyncManager;

import java.lang.reflect.Field;

/**
 * CookieSync同步
 */
public class CookieSyncHelper {
    @SuppressWarnings("deprecation")
    private static CookieSyncManager cookieSyncManager;
    private static CookieSyncHelper instance;

    @SuppressWarnings("deprecation")
    private CookieSyncHelper(Context context) {
    }

    @SuppressWarnings("deprecation")
    public static CookieSyncHelper getInstance(Context context) {
        try {
            // Runs on every call, not only the first, so the static manager is set before
            // startSyncWithHandler reads it.
            cookieSyncManager = CookieSyncManager.createInstance(context);
            if(instance == null) {
                instance = new CookieSyncHelper(context.getApplicationContext());
            }
            return instance;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * 启动CookieSync
     */
    public void startSyncWithHandler() {
        @SuppressWarnings("deprecation")
        CookieSyncManager manager = cookieSyncManager;
        manager.startSync();
        try {
            // Any reflection failure, such as an absent class or field, is swallowed, and syncing
            // continues without the handler.
            Class<?> clazz = Class.forName("android.webkit.WebSyncManager");
            Field field = clazz.getDeclaredField("mSyncThread");
            field.setAccessible(true);
            Thread thread = (Thread) field.get(manager);
            thread.setUncaughtExceptionHandler(new SqliteExceptionHandler());
        } catch (Exception e) {

        }
    }

}
