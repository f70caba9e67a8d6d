package com.nd.android.pandareaderlib.util;

import android.content.Context;
import android.net.Uri;

import com.nd.android.pandareaderlib.d.a.Md5Hasher;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Helpers behind AppUtils: the storage root, copying assets, lenient number parsing, names and
 * paths taken from encoded text, and the mark that the app's data changed.
 */
public class ConfigUtils {

    /** Root of the storage the app keeps its folders on (external storage, if it can be written). */
    public static String getStorageRoot() {
        return StoragePaths.getPreferredRoot();
    }

    /** Copies an asset to a file, making the file's folder when needed. */
    public static void copyFile(Context context, String assetFile, String targetFile) throws IOException {
        // The folder is made first, since FileOutputStream can't make one.
        File target = new File(targetFile);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = context.getAssets().open(assetFile);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Null or non-numeric text gives the default; surrounding spaces are allowed.
     */
    public static int getIntConfig(String value, int defaultValue) {
        return NumberUtil.parseInt(value, defaultValue);
    }

    public static long getLongConfig(String value, long defaultValue) {
        return NumberUtil.parseLong(value, defaultValue);
    }

    /** A file name for what a URL points at: the MD5 of the URL, keeping the URL's file ending. */
    public static String getStringConfig(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        String ending = "";
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null && path.lastIndexOf('.') > 0) {
            ending = path.substring(path.lastIndexOf('.'));
        }
        return new Md5Hasher().hashString(url) + ending;
    }

    /** Marks in the settings that the app's reading data changed. */
    public static void applySetting(boolean changed, Context context) {
        if (context != null) {
            // Mode 0 is MODE_PRIVATE; apply writes to disk in the background.
            context.getSharedPreferences("setting", 0).edit()
                    .putBoolean("data_changed", changed).apply();
        }
    }

    /** The text with its %xx escapes (and '+' for space) decoded as UTF-8; bad text is kept. */
    public static String decodeValue(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // URLDecoder throws IllegalArgumentException on a malformed escape such as "%zz"; the
            // text is then returned as it came.
            return URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return encoded;
        } catch (IllegalArgumentException e) {
            return encoded;
        }
    }

    /** The text with its %xx escapes decoded as UTF-8; '+' stays. */
    public static String unescapeValue(String encoded) {
        // Unlike URLDecoder, Uri.decode leaves '+' as it is.
        return encoded == null ? null : Uri.decode(encoded);
    }
}
