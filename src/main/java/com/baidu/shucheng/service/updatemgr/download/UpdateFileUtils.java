/*
 * File helpers for the update download: they locate the cache directory, check a downloaded
 * package against its expected MD5, rename a verified file to <md5>.apk, and hand an APK to the
 * system installer. moveIfVerified and isDownloadValid delete a file that fails its checksum.
 */
package com.baidu.shucheng.service.updatemgr.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.baidu.shucheng.service.updatemgr.bean.Patch;

import java.io.File;
import java.io.IOException;

public class UpdateFileUtils {
    public static String getUpdateDir() {
        // The result always ends with a separator, so a file name can be appended directly.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CachePaths.cacheDir + File.separator;
    }

    public static String apkFileName(String md5) {
        return md5 + ".apk";
    }

    /**
     * Returns the text after the last slash, so "a/b/c.apk" gives "c.apk". With no slash,
     * lastIndexOf is -1 and the whole string is returned.
     */
    public static String fileNameFromPath(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * downloading is joined to the name without a separator, so it must already end with one, as
     * getUpdateDir's result does. A missing file or any throwable gives false, and a checksum
     * mismatch deletes the file.
     */
    public static boolean moveIfVerified(String downloading, String url, String fileMd5) {
        boolean result;

        result = false;

        try {
            String filename = fileNameFromPath(url);
            String path = downloading + filename;
            File file = new File(path);
            if (file.exists()) {
                if (verifyChecksum(file, fileMd5)) {
                    String apkFileName = apkFileName(fileMd5);
                    File apkFile = new File(downloading + apkFileName);
                    file.renameTo(apkFile);
                    result = true;
                } else {
                    file.delete();
                    result = false;
                }
            }
        } catch (Throwable th) {
            result = false;
        }

        return result;
    }

    public static void installApk(Context activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }

    public static boolean isApkFile(File file) {
        String fileName = file.getName();
        // With no dot the whole name is compared, so a file named "apk" passes. "X.APK" also
        // passes because case is ignored.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        return "apk".equalsIgnoreCase(extension);
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    /**
     * Unlike moveIfVerified, this adds the separator itself.
     */
    public static boolean isDownloadValid(String downloadingDir, String md5) {
        boolean result;

        result = false;

        String filePath = downloadingDir + File.separator + apkFileName(md5);
        File file = new File(filePath);
        if (file.exists()) {
            if (verifyChecksum(file, md5)) {
                result = true;
            } else {
                file.delete();
            }
        }

        return result;
    }

    public static boolean existsInDir(String downloadingDir, String md5) {
        String filePath = downloadingDir + File.separator + apkFileName(md5);
        return new File(filePath).exists();
    }

    /**
     * A blank md5 always fails, and a read error is printed and treated as a mismatch.
     */
    private static boolean verifyChecksum(File file, String md5) {
        boolean result = false;
        if (file.exists() && isNotBlank(md5)) {
            String fileMd5;
            try {
                fileMd5 = Md5Utils.fileMd5(file);
                result = md5.equalsIgnoreCase(fileMd5);
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public static boolean isNotBlank(String str) {
        return str != null && !"".equals(str.trim());
    }

    public static boolean isDirectUpdate(Patch updatePatch) {
        return updatePatch.getUpdateMethod() == 100;
    }

    public static boolean lessThan(int localVer, int serverVer) {
        return localVer < serverVer;
    }
}
