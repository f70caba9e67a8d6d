/*
 * Stores the operate config in the "operate_config" SharedPreferences file: one splash item, a
 * numbered list of scheme items saved as seven keys each, and the time of the last config
 * download. SplashLoader writes items here after parsing the server reply, and the splash view and
 * guide activity read them back. An item counts only while it is inside its time window and its
 * image file exists under baseDir, so saving an item does not make it showable until its image is
 * downloaded.
 */
package com.baidu.shucheng.ui.splash;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OperateConfig {

    /**
     * Directory for downloaded images; an item's file is baseDir plus its name.
     */
    public static final String baseDir =
        StoragePaths.getWritableDir()
            + File.separator
            + "Images/";

    /**
     * Held only in memory, so it returns to true on each process start.
     */
    private static boolean enabled = true;

    /**
     * The splash item has a single slot, so its keys skip the index: ("splash", 0, "url") gives
     * "splash_url", while ("scheme", 2, "url") gives "scheme_2_url".
     */
    private static String buildKey(String flag, int index, String key) {

        return "splash".equals(flag) ? (flag + "_" + key) : (flag + "_" + index + "_" + key);
    }

    public static long getLastDownloadSplashTime() {

        SharedPreferences sp = ApplicationInit.appContext
            .getSharedPreferences("operate_config", 0);
        // Reads and writes of this timestamp lock on the class. If the key holds a value of
        // another type, getLong throws ClassCastException and the time is treated as 0, which
        // makes the next download due.
        synchronized (OperateConfig.class) {
            try {
                return sp.getLong("last_download_splash_time", 0L);
            }
            catch (ClassCastException e) {
                return 0;
            }
        }
    }

    public static void setLastDownloadSplashTime(long value) {

        Editor editor = ApplicationInit.appContext
            .getSharedPreferences("operate_config", 0).edit();
        synchronized (OperateConfig.class) {
            editor.putLong("last_download_splash_time", value);
            editor.apply();
        }
    }

    public static void saveSplash(OperateItem item) {

        saveItem(item, "splash", 0);
    }

    public static OperateItem getSplash() {

        return loadItem("splash", 0);
    }

    public static void setDisabled(boolean value) {

        enabled = !value;
    }

    public static boolean isEnabled() {

        return enabled;
    }

    public static boolean hasSchemes() {

        List<OperateItem> schemes = getSchemes();
        return schemes != null && schemes.size() > 0;
    }

    public static List<OperateItem> getSchemes() {

        int count = getSchemeCount();

        // Returns null rather than an empty list when no count is stored. With a count, the list
        // can still be empty when no stored item passes isAvailable.
        List<OperateItem> schemes =
            count == 0 ? null : new ArrayList<OperateItem>(count);
        for (int index = 0; index < count; index++) {
            OperateItem scheme = loadItem("scheme", index);
            if (isAvailable(scheme)) {
                schemes.add(scheme);
            }
        }

        return schemes;
    }

    /**
     * The count sits on its own key and must stay in step with the items written by saveScheme,
     * because clearSchemes uses it to decide which indices to remove.
     */
    public static int getSchemeCount() {

        SharedPreferences sp = ApplicationInit.appContext
            .getSharedPreferences("operate_config", 0);
        return sp.getInt("scheme_image_number", 0);
    }

    public static void setSchemeCount(int count) {

        Editor editor = ApplicationInit.appContext
            .getSharedPreferences("operate_config", 0).edit();
        editor.putInt("scheme_image_number", count);
        editor.apply();
    }

    public static void saveScheme(OperateItem item, int index) {

        saveItem(item, "scheme", index);
    }

    /**
     * All seven fields go through one editor and one apply, so they are written together.
     */
    private static void saveItem(OperateItem item, String type, int index) {

        Editor editor = ApplicationInit.appContext
            .getSharedPreferences("operate_config", 0).edit();
        editor.putString(buildKey(type, index, "url"), item.url);
        editor.putString(buildKey(type, index, "name"), item.name);
        editor.putString(buildKey(type, index, "link"), item.link);
        editor.putInt(buildKey(type, index, "link_type"), item.linkType);
        editor.putInt(buildKey(type, index, "showing_time"), item.showingTime);
        editor.putLong(buildKey(type, index, "time_start"), item.startTime);
        editor.putLong(buildKey(type, index, "time_end"), item.endTime);
        editor.apply();
    }

    /**
     * Missing keys fall back to empty strings and zero numbers; with startTime and endTime both 0
     * the item is never active.
     */
    private static OperateItem loadItem(String type, int index) {

        SharedPreferences sp = ApplicationInit.appContext
            .getSharedPreferences("operate_config", 0);
        OperateItem item = new OperateItem();
        item.url = sp.getString(buildKey(type, index, "url"), "");
        item.name = sp.getString(buildKey(type, index, "name"), "");
        item.link = sp.getString(buildKey(type, index, "link"), "");
        item.linkType = sp.getInt(buildKey(type, index, "link_type"), 0);
        item.showingTime =
            sp.getInt(buildKey(type, index, "showing_time"), 0);
        item.startTime = sp.getLong(buildKey(type, index, "time_start"), 0);
        item.endTime = sp.getLong(buildKey(type, index, "time_end"), 0);
        return item;
    }

    /**
     * For example, an active item named "a.jpg" is available only if baseDir + "a.jpg" exists on
     * disk.
     */
    public static boolean isAvailable(OperateItem item) {

        if (item == null || !item.isActive() ||
            TextUtils.isEmpty(item.name)) {
            return false;
        }

        String imagePath = baseDir + item.name;
        File imageFile = new File(imagePath);
        return imageFile.exists();
    }

    /**
     * Clears the whole file, including the last download time and the scheme count, so the next
     * SplashLoader.start() is due at once.
     */
    public static void clearAll() {

        Editor editor = ApplicationInit.appContext
            .getSharedPreferences("operate_config", 0).edit();
        editor.clear();
        editor.apply();
    }

    public static void clearSplash() {

        removeItem("splash", 0);
    }

    public static void clearSchemes() {

        int count = getSchemeCount();
        for (int index = 0; index < count; index++) {
            removeItem("scheme", index);
        }
        setSchemeCount(0);
    }

    private static void removeItem(String flag, int index) {

        Editor editor = ApplicationInit.appContext
            .getSharedPreferences("operate_config", 0).edit();
        editor.remove(buildKey(flag, index, "url"));
        editor.remove(buildKey(flag, index, "name"));
        editor.remove(buildKey(flag, index, "link"));
        editor.remove(buildKey(flag, index, "link_type"));
        editor.remove(buildKey(flag, index, "showing_time"));
        editor.remove(buildKey(flag, index, "time_start"));
        editor.remove(buildKey(flag, index, "time_end"));
        editor.apply();
    }

}
