/*
 * Static helpers used across the app: native library loading, config lookups forwarded to
 * ConfigUtils, book name and id extraction from action URLs, per-user purchase hint flags, unit
 * conversion, soft keyboard control, storage and package operations, reflection-guarded platform
 * calls, and serialized objects kept in shared preferences. Most methods read
 * ApplicationInit.appContext, so they must run after that field is set. Only dipToPxFloat and
 * spToPxFloat check it for null. The purchase-hint accessors share the "USERDATA" preferences file
 * and build their keys through getPurchaseHintKey, so each logged-in user gets separate values.
 */
package com.baidu.shucheng91.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.netprotocol.NdDataConst;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.ndaction.NdActionData2;
import com.baidu.shucheng91.zone.ndaction.NdActionLauncher;
import com.nd.android.pandareaderlib.util.ConfigUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Assorted application helpers.
 */
public class AppUtils {

    /**
     * Directory prefix for loadLibrary's second attempt; e.g. name "foo" becomes
     * "/system/lib/libfoo.so".
     */
    private static String libraryDir = "/system/lib/";

    /**
     * True only when called on the thread that owns the main looper, i.e. the UI thread.
     */
    public final static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static Context getAppContext() {
        return ApplicationInit.appContext;
    }

    /**
     * Tries the plain library name first. If that throws UnsatisfiedLinkError, it retries once
     * with the path built from libraryDir, and returns false when both attempts throw.
     */
    public static boolean loadLibrary(String libName) {
        boolean loaded = false;
        try {
            System.loadLibrary(libName);
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            StringBuffer libpath = new StringBuffer(libraryDir);
            libpath.append("lib").append(libName).append(".so");
            try {
                System.loadLibrary(libpath.toString());
                loaded = true;
            } catch (UnsatisfiedLinkError ue) {
                loaded = false;
            }
        }
        return loaded;
    }

    public static String getStorageRoot() {
        return ConfigUtils.getStorageRoot();
    }

    public static void copyFile(Context context, String assetFile, String targetFile) throws IOException {
        ConfigUtils.copyFile(context, assetFile, targetFile);
    }

    /**
     * Looks in the "font" assets folder for an entry named FZLTH.ZIP, compared case-insensitively;
     * an IOException while listing leaves the result false.
     */
    public static boolean hasDefaultFont() {
        boolean result = false;
        try {
            String[] fontFiles = ApplicationInit.appContext.getAssets().list("font");
            if (fontFiles != null) {
                if (fontFiles.length > 0) {
                    for (int i = 0; i < fontFiles.length; ++i) {
                        String fontFile = fontFiles[i];
                        if (!TextUtils.isEmpty(fontFile) && fontFile.equalsIgnoreCase("FZLTH.ZIP")) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            Logger.error(ioe);
        } finally {
            // Runs whether or not listing failed, so the outcome is logged on every call.
            Logger.errorMessage("Has default font or not ? " + (result ? "Yes!" : "No!"));
        }

        return result;
    }

    public static String getClassTag(Class<?> name) {
        return "[" + name.getSimpleName() + "]";
    }

    public static int getIntConfig(String name, int defaultValue) {
        return ConfigUtils.getIntConfig(name, defaultValue);
    }

    public static long getLongConfig(String name, long defaultValue) {
        return ConfigUtils.getLongConfig(name, defaultValue);
    }

    public final static String getStringConfig(String name) {
        return ConfigUtils.getStringConfig(name);
    }

    public static void applySetting(boolean f, Context context) {
        ConfigUtils.applySetting(f, context);
    }

    /**
     * Lowercases the path with the default locale but leaves the suffixes from the string-array
     * resource as they are, so those entries must be lowercase to match; a null path gives false.
     */
    public static boolean endsWithAnySuffix(String filePathName,
                                            int resSuffixs) {
        if (filePathName != null) {
            String[] suffixs = ApplicationInit.appContext.getResources()
                    .getStringArray(resSuffixs);
            for (String suffix : suffixs) {
                if (filePathName.toLowerCase(Locale.getDefault()).endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for null, empty or query-less input; a query is read only when '?' exists and
     * is neither the first nor the last character.
     */
    public static String extractBookName(String url) {
        if (url == null || url.equals("")) {
            return null;
        }

        String target = url;
        // When NdActionData2.parse recognizes the string, its inner url is searched instead of the
        // raw input.
        NdActionData2 actionData = NdActionData2.parse(url);
        if (null != actionData) {
            target = actionData.getUrl();
        }
        target = target.trim();

        int index = target.indexOf("?");
        if (index > 0 && index < target.length() - 1) {
            String bookName = null;
            // Only the text between the first '?' and any second '?' is treated as the query.
            String query = target.split("\\?")[1];
            String[] s = query.split("&");
            int len = s.length;
            // Parameters are scanned in order, and the first one that starts, ignoring case, with
            // bookname=, jname=, cartoonname= or name= wins; e.g. "a?id=5&BookName=My%20Book"
            // yields "My Book".
            for (int i = 0; i < len; i++) {
                if (s[i].toLowerCase(Locale.getDefault()).startsWith("bookname=")) {
                    // URLDecoder.decode throws on a malformed percent escape, and that exception
                    // is not caught here.
                    bookName = URLDecoder.decode(s[i].substring("bookname=".length()));
                    bookName = bookName != null ? bookName :  s[i].substring("bookname=".length());
                    break;
                }
                if (s[i].toLowerCase(Locale.getDefault()).startsWith("jname=")) {
                    bookName = URLDecoder.decode(s[i].substring("jname=".length()));
                    bookName = bookName != null ? bookName :  s[i].substring("jname=".length());
                    break;
                }
                if (s[i].toLowerCase(Locale.getDefault()).startsWith("cartoonname=")) {
                    bookName = URLDecoder.decode(s[i].substring("cartoonname=".length()));
                    bookName = bookName != null ? bookName : s[i].substring(
                            "cartoonname=".length());
                    break;
                }
                if (s[i].toLowerCase(Locale.getDefault()).startsWith("name=")) {
                    bookName = URLDecoder.decode(s[i].substring("name=".length()));
                    bookName = bookName != null ? bookName : s[i].substring("name=".length());
                    break;
                }
            }
            // Falls back to the bookid parameter of the original url, so the result can be an
            // empty string rather than null.
            if (TextUtils.isEmpty(bookName)) {
                bookName = extractBookId(url);
            }
            return bookName;
        }

        return null;
    }

    /**
     * Returns an empty string, never null, when the input is empty or no segment matches.
     */
    public static String extractBookId(String url) {
        if (url == null || url.equals("")) {
            return "";
        }

        NdActionData2 actionData = NdActionData2.parse(url);
        if (null != actionData) {
            url = actionData.getUrl();
        }

        // Splits the whole url on '&' and returns the rest of the first segment that starts with
        // bookid=, ignoring case; e.g. "a?x=1&BookId=42&y=2" gives "42".
        String[] s = url.split("&");
        for (int i = 0; i < s.length; i++) {
            if (s[i].toLowerCase(Locale.getDefault()).startsWith("bookid=")) {
                return s[i].substring("bookid=".length());
            }
        }
        return "";
    }

    public static String decodeValue(String encodedValue) {
        return ConfigUtils.decodeValue(encodedValue);
    }

    /**
     * Defaults to true when the key has never been written; the key differs per logged-in user.
     */
    public static boolean getPurchaseHintFlag() {
        SharedPreferences config = ApplicationInit.appContext.getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        return config.getBoolean(getPurchaseHintKey(), true);
    }

    public static void setPurchaseHintFlag(boolean f) {
        SharedPreferences config = ApplicationInit.appContext.getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean(getPurchaseHintKey(), f);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    /**
     * The temporary flag uses the same key with "Tmp" appended and defaults to false.
     */
    public static boolean getPurchaseHintTmpFlag() {
        SharedPreferences config = ApplicationInit.appContext.getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        return config.getBoolean(getPurchaseHintKey() + "Tmp", false);
    }

    public static void setPurchaseHintTmpFlag(boolean f) {
        SharedPreferences config = ApplicationInit.appContext.getSharedPreferences("USERDATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean(getPurchaseHintKey() + "Tmp", f);
        editor.commit();
    }

    /**
     * Appends the current user's id when UserInfoManager.loadUserInfo returns true; e.g. id 123
     * gives "ro_purchasenohint123", while without a loaded user the bare prefix is used.
     */
    private static String getPurchaseHintKey() {
        String key = "ro_purchasenohint";
        if (UserInfoManager.loadUserInfo()) {
            key += UserInfoManager.getCurrentUserInfo().getUserIdValue();
        }
        return key;
    }

    public static String unescapeValue(String encodedValue) {
        return ConfigUtils.unescapeValue(encodedValue);
    }

    /**
     * Adds 0.5 before the int cast to round; e.g. 3 dip at density 1.5 gives 4.5, then 5.0, so 5.
     */
    public static int dipToPx(float dip) {
        return (int) (dipToPxFloat(dip) + 0.5f);
    }

    /**
     * Returns the dip value unchanged when no application context exists yet, which treats the
     * density as 1.
     */
    public static float dipToPxFloat(float dip) {
        if (ApplicationInit.appContext != null) {
            Resources r = ApplicationInit.appContext.getResources();
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dip, r.getDisplayMetrics());
        } else {
            return dip;
        }
    }

    /**
     * Works like dipToPxFloat but applies the user's font scale through COMPLEX_UNIT_SP, and
     * returns the raw value without a context.
     */
    public static float spToPxFloat(float sp) {
        if (ApplicationInit.appContext != null) {
            Resources r = ApplicationInit.appContext.getResources();
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                    r.getDisplayMetrics());
        } else {
            return sp;
        }
    }

    /**
     * getDimensionPixelOffset truncates the scaled dimension instead of rounding it.
     */
    public static int getDimensionOffset(int resId) {
        return ApplicationInit.appContext.getResources().getDimensionPixelOffset(resId);
    }

    /**
     * Returns 0 when the activity, its window or its attributes are null.
     */
    public static int getSoftInputMode(Activity activity) {
        int mode = 0;
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    mode = params.softInputMode;
                }
            }
        }
        return mode;
    }

    /**
     * Masks with 0xf0, which keeps only the adjust bits, so mode should be an adjust constant;
     * e.g. a window mode of 0x12 matches 0x10 (adjust resize).
     */
    public static boolean hasSoftInputMode(Activity activity, int mode) {
        int softInputMode = getSoftInputMode(activity);
        return (softInputMode & 0xf0) == mode;
    }

    public static void setSoftInputMode2(Activity activity, int mode) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(mode);
        }
    }

    /**
     * When no view has focus, getCurrentFocus returns null and the resulting exception is
     * swallowed, so the call does nothing.
     */
    public static void hideSoftInput(Activity activity) {
        try {
            if (activity != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Uses flags 0 rather than HIDE_NOT_ALWAYS, and reaches the input method service through the
     * app context instead of the view's own context.
     */
    public static void hideSoftInputFromView(View view) {
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) ApplicationInit.appContext.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The handler binds to the calling thread's looper, so this must run on a thread that has one;
     * after the delay in milliseconds, its handleMessage acts on the view.
     */
    public static void hideSoftInputDelayed(final View view, long delayed) {
        new HideInputHandler(view).sendEmptyMessageDelayed(0, delayed);
    }

    /**
     * Requests the keyboard with SHOW_FORCED only while the input method reports that it accepts
     * text; otherwise nothing happens.
     */
    public static void showSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) (ApplicationInit.appContext.getSystemService(
                    Activity.INPUT_METHOD_SERVICE));
            if (imm.isAcceptingText()) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * reqSize is multiplied by 1024 before the check, e.g. 500 becomes 512000; a toastResource of
     * 0 selects the default shelf-space message, which is shown only when space is short.
     */
    public static boolean checkAvailableSpace(long reqSize, int toastResource) {
        boolean hasEnoughSpace = StoragePaths.hasEnoughSpace(reqSize * 1024L);
        if (!hasEnoughSpace) {
            if (toastResource == 0) {
                toastResource = R.string.availale_not_enough_shelf;
            }
            Toaster.showResource(toastResource);
        }
        return hasEnoughSpace;
    }

    /**
     * Picks the day or night label from ReadSettings' current mode and joins it to the
     * custom-colour label with "_".
     */
    public static String getCurrentColorLabel() {
        StringBuilder builder = new StringBuilder(ApplicationInit.appContext.getString(
                ReadSettings.getInstance().isDayMode() ? R.string.set_label_day
                        : R.string.set_label_night)).append("_").append(
                ApplicationInit.appContext.getString(R.string.custom_color));

        return builder.toString();
    }

    /**
     * Maps either mode-qualified custom label back to the plain custom label; any other value,
     * including null, is returned unchanged.
     */
    public static String normalizeColorLabel(String colorLabel) {
        String cust = ApplicationInit.appContext.getString(R.string.custom_color);
        String day = ApplicationInit.appContext.getString(R.string.set_label_day) + "_" + cust;
        String night = ApplicationInit.appContext.getString(R.string.set_label_night) + "_" + cust;

        if (day.equals(colorLabel) || night.equals(colorLabel)) {
            colorLabel = cust;
        }
        return colorLabel;
    }

    /**
     * Accepts the plain custom label or either mode-qualified form; null gives false.
     */
    public static boolean isCustomColorLabel(String colorLabel) {
        boolean isCustom = false;
        if (colorLabel != null) {
            String cust = ApplicationInit.appContext.getString(R.string.custom_color);
            String day = ApplicationInit.appContext.getString(R.string.set_label_day) + "_" + cust;
            String night = ApplicationInit.appContext.getString(R.string.set_label_night) + "_" + cust;

            if (colorLabel.equals(cust) || colorLabel.equals(day) || colorLabel.equals(night)) {
                isCustom = true;
            }
        }
        return isCustom;
    }

    /**
     * Cuts at the last '.' anywhere in the string, so "/dir.v2/book" becomes "/dir" and ".hidden"
     * becomes an empty string; null also gives an empty string.
     */
    public static String stripExtension(String path) {
        if (null == path) {
            return "";
        }
        int index = path.lastIndexOf('.');
        if (index >= 0) {
            return path.substring(0, index);
        }
        return path;
    }

    /**
     * Returns null for an empty url, a failed request, undecodable data or any exception on the
     * way.
     */
    public static Bitmap loadScaledBitmap(String url, int width, int height) {
        Bitmap bm = null;

        if (TextUtils.isEmpty(url)) {
            return bm;
        }

        try {
            InputStream is = openUrlStream(url);
            if (is == null) {
                return bm;
            }

            // Buffers the whole response in memory because decodeByteArray needs the complete byte
            // array.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int nReaded = 0;
            while ((nReaded = is.read(buf)) != -1) {
                bos.write(buf, 0, nReaded);
                bos.flush();
            }

            is.close();

            byte[] img = bos.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only the size fields of options; the second decode, with
            // ARGB_4444 preferred, produces the bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(img, 0, img.length, options);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;

            bm = null;

            try {
                bm = BitmapFactory.decodeByteArray(img, 0, img.length, options);
                // Scales only when both target sizes are positive; otherwise the decoded size is
                // kept.
                if (bm != null && width > 0 && height > 0) {
                    bm = Bitmap.createScaledBitmap(bm, width, height, true);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        } catch (Exception e) {
            Logger.error(e);
        }

        return bm;
    }

    /**
     * Returns the response body stream, which the caller reads and closes, or null when building
     * or executing the GET request throws.
     */
    public static InputStream openUrlStream(String url) {
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet getRequest = new HttpGet(url);
            final HttpResponse response = client.execute(getRequest);
            HttpEntity entity = response.getEntity();
            InputStream inputStream = entity.getContent();
            return inputStream;
        } catch (Exception e) {
            Logger.printException(e);
            return null;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package; the exception is logged
     * and the method returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);

            if (info != null) {
                installed = true;
            }
        } catch (NameNotFoundException e) {
            Logger.printException(e);
        }

        return installed;
    }

    /**
     * Runs chmod 755 on every prefix of the path and skips empty components; e.g. "/data/x/a.apk"
     * touches "/data", "/data/x" and "/data/x/a.apk". A failure is logged and the loop continues.
     */
    private static void makeWorldAccessible(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        String[] dirs = path.split("/");
        for (String dir : dirs) {
            if (TextUtils.isEmpty(dir)) {
                continue;
            }

            builder.append("/").append(dir);
            try {
                Runtime.getRuntime().exec("chmod 755 " + builder.toString());
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    public static void installApk(Context context, String apkPath) {
        if (context == null) {
            return;
        }
        File file = new File(apkPath);
        makeWorldAccessible(file.getPath());

        try {
            Runtime.getRuntime().exec("chmod 644 " + apkPath);
        } catch (Exception e) {
            Logger.error(e);
        }

        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Opens the system uninstall prompt for the package, and returns silently when context is
     * null.
     */
    public static void uninstallPackage(Context context, String packageName) {
        if (context == null) {
            return;
        }
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    /**
     * Rounds by adding 0.5 before truncation; e.g. 10 dp at density 2.625 gives 26.25, then 26.75,
     * so 26.
     */
    public static int dpToPx(Context context, float dp) {
        final float s = context.getResources().getDisplayMetrics().density;
        return (int) (dp * s + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same rounding; e.g. 100 px at density 3 gives 33.33, plus 0.5, so
     * 33.
     */
    public static int pxToDp(Context context, float px) {
        final float s = context.getResources().getDisplayMetrics().density;
        return (int) (px / s + 0.5f);
    }

    /**
     * Converts a value in any TypedValue unit using the app context's display metrics.
     */
    public static float applyDimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, ApplicationInit.appContext.getResources().getDisplayMetrics());
    }

    /**
     * Reads FLAG_HARDWARE_ACCELERATED by reflection and sets it on the window; the field is
     * static, so the LayoutParams instance passed to getInt plays no part. Any failure is only
     * logged.
     */
    @TargetApi(11)
    public static void enableHardwareAcceleration(Window window) {
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 11) {
            try {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                Field fld = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED");
                int flag = fld.getInt(params);
                window.setFlags(flag, flag);
            } catch (Exception e) {
                Logger.errorMessage("** Older OS, no HW acceleration anyway! **");
            }
        }
    }

    public static void setLayerTypeNoPaint(View view, int layerType) {
        setLayerType(view, layerType, null);
    }

    /**
     * Does nothing for a null view or below API 11, where View.setLayerType does not exist.
     */
    @TargetApi(11)
    public static void setLayerType(View view, int layerType, Paint paint) {
        if (view == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 11) {
            view.setLayerType(layerType, paint);
        }
    }

    @TargetApi(5)
    public static boolean isTouchOutOfBounds(MotionEvent event) {
        return isTouchOutOfBoundsWithMargin(event, 0);
    }

    /**
     * Returns true as soon as any pointer lies within margin of a screen edge or beyond it; e.g.
     * with width 720 and margin 10, x of 715 or 5 both count. A null event gives false.
     */
    @TargetApi(5)
    public static boolean isTouchOutOfBoundsWithMargin(MotionEvent event, int margin) {
        if (event != null) {
            int count = event.getPointerCount();
            ScreenSize current = ScreenSize.current();

            for (int i = 0; i < count; i++) {
                float x = event.getX(i);
                float y = event.getY(i);
                if (x > current.width - margin || x < margin || y > current.height - margin || y < margin) {
                    Logger.errorMessage("** E.R.R.O.R **");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Forwards the action and the adddream flag to an NdActionLauncher obtained for the activity.
     */
    public static void dispatchAction(Activity activity, final String action, boolean adddream) {
        NdActionLauncher.obtain(activity).launchUrl(action, adddream);
    }

    public static void hideNavigationIfNeeded(View window) {
        if (hasSmartBar()) {
            setHideNavigationFlag(window);
        }
    }

    /**
     * Calls a hasSmartBar method on android.os.Build by reflection; when that lookup or call
     * throws, Build.DEVICE "mx2" gives true and any other device false.
     */
    public static boolean hasSmartBar() {
        boolean hasSmartBar = false;
        try {
            Method hasSmartBar_method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            hasSmartBar = (Boolean) hasSmartBar_method.invoke(null);
        } catch (Exception e) {
            if (Build.DEVICE.equals("mx2")) {
                hasSmartBar = true;
            } else if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                hasSmartBar = false;
            }
        }
        return hasSmartBar;
    }

    /**
     * Looks up setSystemUiVisibility and SYSTEM_UI_FLAG_HIDE_NAVIGATION by reflection, so
     * platforms without them only log the exception; the view's system UI visibility is replaced
     * by this single flag.
     */
    public static void setHideNavigationFlag(View window) {
        try {
            Method setSystemUiVisibility = View.class.getMethod("setSystemUiVisibility", int.class);
            Field hideNavigation = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
            int visibility = (Integer) hideNavigation.get(null);
            setSystemUiVisibility.invoke(window, visibility);
        } catch (Exception e) {
            Logger.printException(e);
        }
    }

    /**
     * getDeclaredField finds only fields declared by ProgressBar itself, and setInt needs an int
     * field; any lookup or type failure is silently ignored.
     */
    public static void setProgressBarField(ProgressBar view,
                                           String prebName, int value) {
        if (view == null) {
            return;
        }

        try {
            Field field = ProgressBar.class.getDeclaredField(prebName);
            if (field != null) {
                field.setAccessible(true);
                field.setInt(view, value);
            }
        } catch (Exception e) {
            // Nothing to do!
        }
    }

    /**
     * True while the keyguard restricts input; isKeyguardLockedApp does the same through the app
     * context.
     */
    public final static boolean isKeyguardLocked(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return manager.inKeyguardRestrictedInputMode();
    }

    public final static boolean isKeyguardLockedApp() {
        KeyguardManager manager = (KeyguardManager) ApplicationInit.appContext.getSystemService(Context.KEYGUARD_SERVICE);
        return manager.inKeyguardRestrictedInputMode();
    }

    /**
     * These three preference helpers pass their arguments unchanged to ActionRepeatController.
     */
    public final static void setAppPreference(int action, int index) {
        ActionRepeatController.recordAction(action, index);
    }

    public static boolean isAppPreferenceEnabled(int index) {
        return ActionRepeatController.isActionAllowed(index);
    }

    public final static boolean checkAppPreference(int action, int index) {
        return ActionRepeatController.checkAndRecord(action, index);
    }

    /**
     * Checks the absolute path, ignoring case, for the .ndl or .ndb extension.
     */
    public final static boolean isBookFile(File file) {
        String name = file.getAbsolutePath().toLowerCase(Locale.getDefault());
        return name.endsWith(".ndl") || name.endsWith(".ndb");
    }

    /**
     * Brings an existing MainActivity to the front or starts one; id only decides whether the call
     * proceeds and is not put in the intent.
     */
    public final static void openMainActivity(Context context, String id) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Returns an empty string for an empty detailurl; frameType 8 gives type 2 and any other value
     * gives type 1, e.g. (8, "abc") yields "ndaction:readbyte({detailurl},&id=abc&type=2)".
     */
    public final static String buildReadByteAction(int frameType, String detailurl) {
        StringBuilder builder = new StringBuilder();
        NdDataConst.ClientFrameType clienttype = NdDataConst.ClientFrameType.CLIENT;
        if (TextUtils.isEmpty(detailurl)) {
            return builder.toString();
        }

        switch (frameType) {
            case 8:
                builder.append(String.format("ndaction:readbyte(%1$s,&id=%2$s&type=%3$d)",
                        "{detailurl}", detailurl, 2));
                break;
            default:
                builder.append(String.format("ndaction:readbyte(%1$s,&id=%2$s&type=%3$d)",
                        "{detailurl}", detailurl, 1));
                break;
        }
        return builder.toString();
    }

    public static boolean isNotMainActivity(Activity activity) {
        return (null != activity && !(activity instanceof MainActivity));
    }

    /**
     * Always false when Build.MODEL is "M032"; otherwise true only for a non-null
     * TextViewerActivity, and tactic does not affect the result.
     */
    public static boolean isTextViewerActivity(Activity activity, int tactic) {
        if (!Build.MODEL.equals("M032")) {
            if (null == activity) {
                return false;
            }
            return (activity instanceof TextViewerActivity);
        } else {
            return false;
        }
    }

    /**
     * Returns buffer itself when it is already long enough, so callers must keep using the
     * returned array; a null buffer gives a new array of exactly capacity.
     */
    public static float[] ensureFloatArrayCapacity(float[] buffer, int capacity) {
        final int NEW_FACTOR = 2;

        float[] newBuffer = buffer;

        // Verify the buffer has been initialized
        if (newBuffer == null) {
            newBuffer = new float[capacity];
        } else if (newBuffer.length < capacity) {
            // Allocate a new buffer and copy any existing values
            float[] oldBuffer = newBuffer;
            // Grows to twice the requested capacity rather than twice the old length; e.g. length
            // 4 and capacity 6 give length 12 with the 4 old values copied. A capacity above
            // Integer.MAX_VALUE / 2 overflows to a negative size and throws.
            newBuffer = new float[capacity * NEW_FACTOR];
            for (int i = 0; i < oldBuffer.length; i++) {
                newBuffer[i] = oldBuffer[i];
            }
        }

        return newBuffer;
    }

    /**
     * Deletes only regular files; directories and missing paths are left alone, and the result of
     * delete is not reported.
     */
    public static void deleteFileIfExists(String file) {
        if (!TextUtils.isEmpty(file)) {
            File f = new File(file);
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }
    }

    /**
     * Renames only an existing regular file; the result of renameTo is not reported to the caller.
     */
    public static void renameFile(String oldpath, String newpath) {
        if (!TextUtils.isEmpty(oldpath) && !TextUtils.isEmpty(newpath)) {
            File f = new File(oldpath);
            if (f.exists() && f.isFile()) {
                f.renameTo(new File(newpath));
            }
        }
    }

    /**
     * Takes the top edge of the decor view's visible display frame as the status bar height.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * Java-serializes the object, Base64-encodes it and stores it under the single key "object",
     * replacing any earlier value in that preferences file. A non-serializable object throws an
     * IOException that is only logged.
     */
    public static void saveObjectToPrefs(Object object, String prefsname) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(prefsname, Context.MODE_PRIVATE);

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] datas = baos.toByteArray();
            String objstring = new String(Base64.encode(datas, Base64.DEFAULT));

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("object", objstring);
            editor.commit();

        } catch (IOException e) {
            Logger.error(e);
        }
    }

    /**
     * Returns null when nothing is stored or when decoding or deserialization fails, e.g. if the
     * stored class can no longer be loaded.
     */
    public static Object loadObjectFromPrefs(String prefsname) {
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(prefsname, Context.MODE_PRIVATE);
        Object obj = null;

        String objstring = prefs.getString("object", "");
        if (!TextUtils.isEmpty(objstring)) {
            try {
                byte[] datas = Base64.decode(objstring.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream in = new ByteArrayInputStream(datas);
                ObjectInputStream oin = new ObjectInputStream(in);
                obj = oin.readObject();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return obj;
    }
}
