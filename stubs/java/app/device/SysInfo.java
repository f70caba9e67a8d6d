/*
 * Stand-in for the device-information library (app.device.SysInfo), which can't be had: a small
 * working replacement built on Android's own APIs. Build keys and channel values come from the
 * <meta-data> entries of the app's manifest; install and user ids are kept in the app's
 * preferences.
 */
package app.device;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.UUID;

public class SysInfo {

    private static final String PREFS = "sys_info";

    private SysInfo() {
    }

    /** A <meta-data> value of the app's manifest, or "" when there is none. */
    private static String meta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            if (data != null && data.get(key) != null) {
                return String.valueOf(data.get(key));
            }
        } catch (Exception e) {
            // no manifest entry
        }
        return "";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAppId(Context context) {
        return meta(context, "APP_ID");
    }

    public static String getChannelId(Context context) {
        return meta(context, "CHANNEL_ID");
    }

    public static String getChannelType(Context context) {
        return meta(context, "CHANNEL_TYPE");
    }

    public static String getPushKey(Context context) {
        return meta(context, "PUSH_KEY");
    }

    public static String getWxId(Context context) {
        return meta(context, "WX_APP_ID");
    }

    public static String getSinaKey(Context context) {
        return meta(context, "SINA_APP_KEY");
    }

    public static String getSinaSecret(Context context) {
        return meta(context, "SINA_APP_SECRET");
    }

    public static String getUmengKey(Context context) {
        return meta(context, "STATS_APP_KEY");
    }

    public static String getTtsPath(Context context) {
        return meta(context, "TTS_PATH");
    }

    /** The token the package was built with (a user signature), or "". */
    public static String getMetaPart1(Context context) {
        return meta(context, "META_PART1");
    }

    /** The chapter id of the book the package was built with, or "". */
    public static String getMetaPart2(Context context) {
        return meta(context, "META_PART2");
    }

    /** The book id of the book the package was built with, or "". */
    public static String getMetaPart3(Context context) {
        return meta(context, "META_PART3");
    }

    public static String getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    /** The device id, or the Android id where the telephony id can't be read. */
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Throwable t) {
            // no permission or no telephony
        }
        if (TextUtils.isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable t) {
                id = null;
            }
        }
        return id == null ? "" : id;
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable t) {
            return "";
        }
    }

    /** The device id of the given SIM slot (0 or 1), or "". */
    public static String getSdkDeviceIdBySlot(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId(slot);
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Throwable t) {
            // no permission or no Wi-Fi
        }
        return "";
    }

    /** "wifi", "mobile" (or the name of another connected type), or "" when offline. */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.getTypeName().toLowerCase();
            }
        } catch (Throwable t) {
            // no permission
        }
        return "";
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The device and build parameters the servers take, as a query string without a leading '&'. */
    public static String getParamString(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("appid=").append(getAppId(context));
        sb.append("&channel=").append(getChannelId(context));
        sb.append("&vercode=").append(getVersionCode(context));
        sb.append("&imei=").append(getImei(context));
        sb.append("&imsi=").append(getImsi(context));
        sb.append("&installid=").append(getInstallId(context));
        sb.append("&nettype=").append(getNetworkType(context));
        sb.append("&screen=").append(getScreenWidth(context)).append('x').append(getScreenHeight(context));
        return sb.toString();
    }

    /** Creates the install id once, on the first start after installing. */
    public static void initInstallId(Context context) {
        SharedPreferences sp = prefs(context);
        if (TextUtils.isEmpty(sp.getString("install_id", null))) {
            sp.edit().putString("install_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public static String getInstallId(Context context) {
        return prefs(context).getString("install_id", "");
    }

    public static void saveUserId(Context context, String userId) {
        prefs(context).edit().putString("user_id", userId).commit();
    }

    /** Lower-case hex MD5 of the string's UTF-8 bytes; null for null. */
    public static String md5(String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Sends a text message, reporting through the given intents. */
    public static void registerNotification(Context context, String destination, String serviceCenter,
            String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        SmsManager.getDefault().sendTextMessage(destination, serviceCenter, text, sentIntent, deliveryIntent);
    }
}
