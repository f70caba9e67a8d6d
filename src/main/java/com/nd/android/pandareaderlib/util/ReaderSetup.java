package com.nd.android.pandareaderlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.shucheng91.ApplicationInit;

/**
 * Setup choices of the reader kept in the "setting" preferences: the app version whose first
 * start was handled, and whether the reader may use the network without asking.
 */
public class ReaderSetup {
    private static final String PREFS = "setting";
    private static final String KEY_VERSION = "saved_version";
    private static final String KEY_NETWORK_MODE = "network_mode";
    /** Scan mode of the first import of books: 1 imports the files found in the app's folder. */
    private static final int DEFAULT_IMPORT_INDEX = 1;

    /**
     * The same "setting" file that ConfigUtils.applySetting writes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True when this version's first start was already handled. */
    public static boolean isVersionSaved(String version) {
        // Reads through the application context, so no Context is needed. A null version never
        // counts as saved.
        return version != null && version.equals(
                prefs(ApplicationInit.appContext).getString(KEY_VERSION, null));
    }

    public static void saveVersion(Context context, String version) {
        // commit writes synchronously, so the saved version is on disk before the caller goes on.
        prefs(context).edit().putString(KEY_VERSION, version).commit();
    }

    /** How the books on the device are imported at the first start (see BookshelfManager). */
    public static int getDefaultIndex() {
        // Always 1.
        return DEFAULT_IMPORT_INDEX;
    }

    /** 2 when the user allowed the network for good, 0 while the reader must ask. */
    public static int getNetworkMode(Context context) {
        // 0 when nothing was ever set.
        return prefs(context).getInt(KEY_NETWORK_MODE, 0);
    }

    public static void setNetworkMode(Context context, int mode) {
        prefs(context).edit().putInt(KEY_NETWORK_MODE, mode).commit();
    }
}
