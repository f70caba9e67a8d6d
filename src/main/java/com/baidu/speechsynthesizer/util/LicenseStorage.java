package com.baidu.speechsynthesizer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Where the SDK keeps its licence and the client id the licence is bound to. A licence that is
 * missing or can't be read is returned as an empty array.
 */
public final class LicenseStorage {
    /**
     * Licence saved after a download, in the app's private files.
     */
    private static final String LICENSE_FILE = "bd_tts_license.dat";
    /**
     * Licence an app may ship in its assets.
     */
    private static final String LICENSE_ASSET = "baidu_tts_licence.dat";
    private static final String PREFS = "bd_tts";
    private static final String KEY_CUID = "cuid";

    private LicenseStorage() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static byte[] getLicenseDataFromFile(String path) {
        try {
            // A missing file raises FileNotFoundException, an IOException, so it also gives the
            // empty array.
            return readAll(new FileInputStream(path));
        } catch (IOException e) {
            SpeechLogger.logD("no license file: " + path);
            // The result is empty rather than null, so callers test the length.
            return new byte[0];
        }
    }

    public static byte[] getLicenseData(Context context) {
        return getLicenseDataFromFile(new File(context.getFilesDir(), LICENSE_FILE).getPath());
    }

    public static byte[] getLicenseDataFromAsset(Context context) {
        try {
            // A missing asset likewise gives an empty array.
            return readAll(context.getAssets().open(LICENSE_ASSET));
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /**
     * Keeps the first length bytes of data as the licence that getLicenseData returns.
     */
    public static void saveLicenseData(Context context, byte[] data, int length) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any earlier licence file.
            out = context.openFileOutput(LICENSE_FILE, Context.MODE_PRIVATE);
            // length must not exceed data.length. Otherwise write throws
            // IndexOutOfBoundsException, which this catch does not take.
            out.write(data, 0, length);
        } catch (IOException e) {
            // A failure is only logged, and the caller is not told.
            SpeechLogger.logE("save license failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The client id: made once per install and kept in the SDK's preferences.
     */
    public static synchronized String getCuid(Context context) {
        // Synchronized, so two threads in this process cannot both make an id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String cuid = prefs.getString(KEY_CUID, null);
        if (cuid == null) {
            // A UUID without hyphens, upper-cased, gives 32 hex characters.
            cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString(KEY_CUID, cuid).commit();
        }
        return cuid;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int n;
            // read returns -1 at the end. It returns 0 only for an empty buffer, which this one
            // never is.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
