/*
 * Looks up drawables and palette colors for the current skin, whose name comes from ReadSettings.
 * getDrawables resolves a key through the current SkinConfig to a SkinSet named "set". Each of its
 * SkinItems becomes a Drawable in loadDrawable, taken from a palette color, an app resource, an
 * asset, or a file under skin/<skin>/ located by StoragePaths. The static cache and listener maps
 * are walked by recycle and clearCache to detach drawable callbacks and notify listeners.
 * getDrawables, recycle and clearCache synchronize on the class; the other lookups do not.
 */
package com.baidu.shucheng91.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.setting.theme.ThemeItem;
import com.baidu.shucheng91.setting.theme.ThemeManager;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SkinManager {
    /**
     * Keyed by skin name. A skin with no entry makes getCurrentConfig return null, so drawable
     * lookups give null and colors give 0.
     */
    private static Map<String, SkinConfig> skinConfigs = new HashMap<String, SkinConfig>();

    /**
     * Values hold drawables through references, so r.get() below can be null once a referent is
     * cleared.
     */
    private static Map<String, Reference<Drawable>> referenceCache = new HashMap<String, Reference<Drawable>>();

    private static Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

    private static Map<String, Drawable[]> drawableSetCache = new HashMap<String, Drawable[]>();

    /**
     * Keyed by Context; recycle notifies every listener but removes only the entry for the context
     * it is given.
     */
    private static Map<Context, SkinListener> listenerMap = new HashMap<Context, SkinListener>();

    /**
     * Reloads the filter matrix for the current skin; SkinColorFilter ignores this while its
     * enabled flag is false.
     */
    public static void reloadSkin() {
        ReadSettings.getInstance();
        SkinColorFilter.getInstance().loadColorMatrix();
    }

    public static String getCurrentSkin() {
        return ReadSettings.getInstance().getSkin();
    }

    /**
     * A null skinName gives false.
     */
    public static boolean isCurrentSkin(String skinName) {
        String current = getCurrentSkin();
        return current.equals(skinName);
    }

    /**
     * A null or empty key returns null at once. Otherwise each call builds fresh drawables through
     * loadDrawables without reading the cache maps.
     */
    public static synchronized Drawable[] getDrawables(String key) {
        if (!TextUtils.isEmpty(key)) {
            Drawable[] dr = loadDrawables(key);
            return dr;
        }
        return null;
    }

    /**
     * Counts array slots, including slots left null, and gives 0 when there is no set.
     */
    public static int getDrawableCount(String key) {
        Drawable[] d = getDrawables(key);
        return d != null ? d.length : 0;
    }

    /**
     * Returns 0 for an empty key, a skin without a config, or a missing color.
     */
    public static int getColor(String key) {
        int ret = 0;
        if (!TextUtils.isEmpty(key)) {
            SkinConfig cfg = getCurrentConfig();
            if (cfg != null) {
                ret = cfg.getColor(key);
            }
        }
        return ret;
    }

    /**
     * Detaches callbacks from every cached drawable and calls onRecycle on every listener, not
     * only the one for context. The caches themselves stay filled; clearCache empties them.
     */
    public synchronized static void recycle(Context context) {
        for (Map.Entry<String, Reference<Drawable>> entry : referenceCache.entrySet()) {
            if (entry == null) {
                continue;
            }
            Reference<Drawable> r = entry.getValue();
            if (r == null) {
                continue;
            }
            BitmapUtils.clearCallbacks(r.get());
        }

        for (Map.Entry<String, Drawable> entry : drawableCache.entrySet()) {
            if (entry == null) {
                continue;
            }
            BitmapUtils.clearCallbacks(entry.getValue());
        }

        for (Map.Entry<String, Drawable[]> entry : drawableSetCache.entrySet()) {
            if (entry == null) {
                continue;
            }
            Drawable[] array = entry.getValue();
            if (array == null) {
                continue;
            }
            for (Drawable d : array) {
                BitmapUtils.clearCallbacks(d);
            }
        }

        for (Map.Entry<Context, SkinListener> entry : listenerMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            SkinListener listener = entry.getValue();
            if (listener != null) {
                listener.onRecycle();
            }
        }
        // Dropping the entry after the loop keeps the map unchanged during iteration; this context
        // gets no later onClear or onRecycle.
        listenerMap.remove(context);
    }

    /**
     * Empties all three drawable caches and then sends onClear to the listeners, whose map is
     * kept.
     */
    public synchronized static void clearCache() {
        if (!referenceCache.isEmpty()) {
            referenceCache.clear();
        }
        if (!drawableCache.isEmpty()) {
            drawableCache.clear();
        }
        if (!drawableSetCache.isEmpty()) {
            drawableSetCache.clear();
        }
        clearListeners();
    }

    /**
     * Runs with the class lock held from clearCache; the lock is reentrant, so a listener may call
     * the synchronized methods on the same thread.
     */
    private static void clearListeners() {
        if (listenerMap.isEmpty()) {
            return;
        }
        for (Map.Entry<Context, SkinListener> entry : listenerMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            SkinListener listener = entry.getValue();
            if (listener != null) {
                listener.onClear();
            }
        }
    }

    public static String getSkinName() {
        return resolveSkinName(null);
    }

    /**
     * key is not read. The result is the current theme's title, or the raw skin name when
     * ThemeManager has no such theme.
     */
    public static String resolveSkinName(String key) {
        String skin = getCurrentSkin();
        ThemeItem item = ThemeManager.getInstance().getTheme(skin);
        String name = item != null ? item.title : getCurrentSkin();
        return name;
    }

    private static Drawable[] loadDrawables(String key) {
        if (!TextUtils.isEmpty(key)) {
            SkinConfig cfg = getCurrentConfig();
            if (cfg != null) {
                SkinSet set = cfg.getSkinSet(key);
                return resolveDrawableSet(set);
            }
        }
        return null;
    }

    private static Drawable[] resolveDrawableSet(SkinSet set) {
        // Only a set whose name is "set", in any letter case, produces drawables.
        if (set != null && "set".equalsIgnoreCase(set.getName())) {
            return buildDrawableArray(set);
        }
        return null;
    }

    /**
     * Chooses a source by the path's prefix and returns null for an empty path or any failure. A
     * null or empty skin name falls back to "default".
     */
    private static Drawable loadDrawable(String name, String path) {
        if (TextUtils.isEmpty(name)) {
            name = "default";
        }
        Drawable d = null;

        if (!TextUtils.isEmpty(path)) {
            // Only "@palette/" is matched ignoring case. For example, "@Palette/bg" still strips
            // nine characters and looks up color "bg".
            String lowerCasePath = path.toLowerCase(Locale.getDefault());
            // 直接用颜色值的话
            if (lowerCasePath.startsWith("@palette/")) {
                String colorName = stripPrefix(path, "@palette/");
                int color = getColor(colorName);
                d = new ColorDrawable(color);
            } else if (path.startsWith("@R.drawable/")) {
                // 直接用drawable
                String drawableName = stripPrefix(path, "@R.drawable/");
                int resId = ApplicationInit.appContext.getResources().getIdentifier(drawableName, "drawable",
                        ApplicationInit.appContext.getPackageName());
                // getIdentifier returns 0 for an unknown name, which leaves d null.
                if (resId != 0) {
                    try {
                        d = ApplicationInit.appContext.getResources().getDrawable(resId);
                    } catch (OutOfMemoryError e) {
                        Logger.e(e);
                    } catch (Throwable e) {
                        Toaster.showResource(R.string.error_no_resource);
                        Logger.e(e);
                    }
                }
            } else if (path.startsWith("$R.drawable/")) {
                // 带有皮肤名前缀的，找不到时用default_前缀
                String drawableName = stripPrefix(path, "$R.drawable/");
                // For skin "night" and path "$R.drawable/bg", this first tries "night_bg" and then
                // "default_bg".
                String key = name + "_" + drawableName;
                int resId = ApplicationInit.appContext.getResources().getIdentifier(key, "drawable",
                        ApplicationInit.appContext.getPackageName());
                if (resId == 0) {
                    drawableName = stripPrefix(path, "$R.drawable/");
                    String defaultKey = "default_" + drawableName;
                    resId = ApplicationInit.appContext.getResources().getIdentifier(defaultKey, "drawable",
                            ApplicationInit.appContext.getPackageName());
                }
                if (resId != 0) {
                    try {
                        d = ApplicationInit.appContext.getResources().getDrawable(resId);
                    } catch (OutOfMemoryError e) {
                        Logger.e(e);
                    } catch (Throwable e) {
                        Toaster.showResource(R.string.error_no_resource);
                        Logger.e(e);
                    }
                }
            } else {
                InputStream is = null;
                try {
                    // "@assets/" opens the asset path as written. "$assets/" is placed under the
                    // skin folder, so "$assets/a.png" for skin "night" opens "skin/night/a.png".
                    if (path.startsWith("@assets/")) {
                        String assetsName = stripPrefix(path, "@assets/");
                        is = ApplicationInit.appContext.getAssets().open(assetsName);
                    } else if (path.startsWith("$assets/")) {
                        String assetsName = stripPrefix(path, "$assets/");
                        assetsName = "skin/" + name + File.separator + assetsName;
                        is = ApplicationInit.appContext.getAssets().open(assetsName);
                    } else {
                        // Any other path is a file under skin/<skin>/, turned into an absolute
                        // path by StoragePaths.
                        String rawPath = "skin/" + name + File.separator + path;
                        String absPath = StoragePaths.resolvePath(rawPath);
                        is = new FileInputStream(absPath);
                    }

                    // decodeStream returns null for data it cannot decode. The call on bm then
                    // throws, the throwable is logged, and d stays null.
                    Bitmap bm = BitmapFactory.decodeStream(is);
                    byte[] ninePatch = bm.getNinePatchChunk();
                    // A bitmap carrying a nine-patch chunk keeps its stretch regions, with zero
                    // padding from the empty Rect; other bitmaps become plain bitmap drawables.
                    if (NinePatch.isNinePatchChunk(ninePatch)) {
                        d = new NinePatchDrawable(bm, ninePatch, new Rect(), null);
                    } else {
                        d = BitmapUtils.toBitmapDrawable(bm);
                    }
                } catch (OutOfMemoryError e) {
                    Logger.e(e);
                } catch (Throwable e) {
                    Logger.e(e);
                } finally {
                    // Closes the stream whichever branch opened it, including after a decode
                    // failure.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            Logger.e(e);
                        }
                    }
                }
            }
        }
        return d;
    }

    /**
     * Removes prefix.length() characters without comparing them, so callers first check that str
     * starts with prefix. A shorter str would throw.
     */
    private static String stripPrefix(String str, String prefix) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(prefix)) {
            return str;
        }

        return str.substring(prefix.length());
    }

    /**
     * The array size is the item count, and each drawable goes to its item's index. Indexes must
     * therefore be distinct and run from 0 to size - 1: a larger index throws, a repeat overwrites
     * an earlier one, and null items leave null slots. Items with indexes 2, 0, 1 fill slots 2, 0,
     * 1.
     */
    private static Drawable[] buildDrawableArray(SkinSet set) {
        if (set != null) {
            List<SkinItem> items = set.getItems();
            if (items != null && !items.isEmpty()) {
                Drawable[] dr = new Drawable[items.size()];
                for (SkinItem item : items) {
                    if (item == null) {
                        continue;
                    }

                    // Files and assets are looked up under the owning config's skin name, not
                    // under the current skin.
                    Drawable d = loadDrawable(set.getSkinName(), item.getPath());
                    dr[item.getIndex()] = d;
                }

                return dr;
            }
        }
        return null;
    }

    /**
     * Returns null when no config is registered under the current skin name.
     */
    private static SkinConfig getCurrentConfig() {
        String skin = getCurrentSkin();
        SkinConfig cfg = skinConfigs.get(skin);
        return cfg;
    }

}
