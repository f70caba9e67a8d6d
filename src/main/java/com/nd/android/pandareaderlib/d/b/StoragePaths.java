/*
 * Chooses where the app reads and writes its files among three roots: primary external storage, an
 * optional secondary volume and the internal data directory. externalRoot and dataRoot are fixed
 * at class load. secondaryRoot is shared mutable state that detectSecondaryRoot clears and
 * recomputes from environment variables and the volume list. resolveStorageFile calls
 * detectSecondaryRoot on every lookup, while methods such as getWritableDir read whatever value it
 * last left. resolveStorageFile weighs free space per root and reports existing copies in a
 * StorageResult, and the lookup helpers further down build on it.
 */
package com.nd.android.pandareaderlib.d.b;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.lang.reflect.Method;

public class StoragePaths {

    public static final String externalRoot;
    public static String secondaryRoot = null;
    public static final String dataRoot;
    private static String fullDataPath;
    private static String relativeDirPath;
    /**
     * Kept with a leading separator, which setAppDir enforces, so it can be appended directly to a
     * root.
     */
    private static String appDir = "/91PandaReader";
    private static String packageName = "com.nd.android.pandareader";

    static {
        externalRoot = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        dataRoot = Environment.getDataDirectory().getAbsolutePath();
    }

    /**
     * Returns a bare root without the app directory, and falls back to externalRoot even when that
     * root is unmounted or read-only.
     */
    public static String getPreferredRoot() {
        if (isExternalMounted() && isWritableDir(externalRoot))
            return externalRoot;
        else if (!TextUtils.isEmpty(secondaryRoot)
                && isWritableDir(secondaryRoot))
            return secondaryRoot;
        else
            return externalRoot;
    }

    public static String getFullDataPath() {
        // Cached on first use, for example "/data/com.nd.android.pandareader/91PandaReader", and
        // later prefixed with dataRoot. setPackageName or setAppDir called after this has no
        // effect on the cached value.
        if (TextUtils.isEmpty(fullDataPath))
            fullDataPath = "/data/" + getPackageName() + getAppDir();
        return fullDataPath;
    }

    public static String getRelativeDirPath() {
        if (TextUtils.isEmpty(relativeDirPath)) {
            String appDir_local = getAppDir();
            // "/91PandaReader" becomes "91PandaReader". This cached form is what the path checks
            // search for, case-insensitively, followed by "/".
            relativeDirPath = appDir_local.startsWith(File.separator) ?
                    appDir_local.substring(1) :
                    appDir_local;
        }
        return relativeDirPath;
    }

    public static String getAppDir() {
        return appDir;
    }

    public static void setAppDir(String s) {
        if (TextUtils.isEmpty(s))
            return;
        // "books" becomes "/books". A null or empty argument keeps the current value.
        appDir = !s.startsWith(File.separator) ? File.separator + s : s;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String s) {
        if (TextUtils.isEmpty(s))
            return;
        packageName = s;
    }

    // prefers external storage, then the secondary volume, then internal data storage
    public static synchronized StorageResult resolveStorageFile(String relativePath, long requiredBytes) {
        detectSecondaryRoot();
        // A relative path such as "a/b.txt" becomes externalRoot + "/91PandaReader/a/b.txt". The
        // data path uses the longer getFullDataPath segment instead.
        String externalFilePath = externalRoot + getAppDir() + (relativePath.startsWith("/") ? relativePath : "/" + relativePath);
        String secondaryFilePath = secondaryRoot + getAppDir() + (relativePath.startsWith("/") ? relativePath : "/" + relativePath);
        String dataFilePath = dataRoot + getFullDataPath() + (!relativePath.startsWith("/") ? "/" + relativePath : relativePath);
        File externalFile = new File(externalFilePath);
        File secondaryFile = new File(secondaryFilePath);
        File dataFile = new File(dataFilePath);
        boolean externalExists = externalFile.exists();
        boolean secondaryExists = secondaryFile.exists();
        boolean dataExists = dataFile.exists();
        StorageResult result = null;
        // Free bytes plus the size of any existing copy must be strictly greater than
        // requiredBytes. With 10 MB free, a 2 MB copy and 12 MB required, 12 > 12 fails and the
        // next root is tried. canWriteExternal also requires the app directory itself to exist and
        // be writable.
        if ((getExternalAvailableBytes() + externalFile.length()) > requiredBytes && canWriteExternal()) {
            result = new StorageResult(externalFilePath,
                    externalExists ? externalFilePath : null,
                    dataExists ? dataFilePath : null,
                    externalExists, dataExists, true);
        } else if (!TextUtils.isEmpty(secondaryRoot)
                && (getSecondaryAvailableBytes() + secondaryFile.length()) > requiredBytes
                && canWriteSecondary()) {
            // The secondary branch stores its own path and existence flag in the external slots of
            // the result.
            result = new StorageResult(secondaryFilePath,
                    secondaryExists ? secondaryFilePath : null,
                    dataExists ? dataFilePath : null,
                    secondaryExists, dataExists, true);
        } else if ((getDataAvailableBytes() + dataFile.length()) > requiredBytes) {
            // Internal storage is picked only when neither volume qualifies. The external slots
            // still describe the primary external copy.
            result = new StorageResult(dataFilePath,
                    externalExists ? externalFilePath : null,
                    dataExists ? dataFilePath : null, externalExists,
                    dataExists, true);
        } else {
            // No root has room, so primaryPath is null and sufficientSpace is false. Existing
            // copies are still reported.
            result = new StorageResult(null, externalExists ? externalFilePath : null,
                    dataExists ? dataFilePath : null,
                    externalExists, dataExists, false);
        }
        return result;
    }

    public static long getTotalBytes(String dir) {
        StatFs statFs = new StatFs(dir);
        // The cast to long comes before the multiply: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, which exceeds int range.
        return ((long) statFs.getBlockCount() * statFs.getBlockSize());
    }

    /**
     * Calls StorageManager.getVolumePaths through reflection and picks the volume with the
     * greatest total size. Any exception, including one from StatFs on a single volume, ends the
     * search and yields null, as does a list where every size is zero.
     */
    public static String findLargestVolume(Context context) {
        try {
            Class storageManagerClass = Class.forName("android.os.storage.StorageManager");
            Method getVolumePaths = storageManagerClass.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);
            Object storageManager = context.getSystemService(Context.STORAGE_SERVICE);
            Object volumePaths = getVolumePaths.invoke(storageManager);

            long largestBytes = 0L;
            String largestDir = null;
            if (volumePaths != null && volumePaths instanceof String[]) {
                String[] volumes = (String[]) volumePaths;

                for (String vol : volumes) {
                    long bytes = getTotalBytes(vol);
                    if (bytes > largestBytes) {
                        largestBytes = bytes;
                        largestDir = vol;
                    }
                }

                if (!TextUtils.isEmpty(largestDir) && largestBytes != 0L)
                    return largestDir;
            }
        } catch (NoSuchMethodException e) {
            Logger.logMessage("$$$ No Such Method.");
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * Uses the same root order as getPreferredRoot, but creates the app directory with mkdir,
     * which makes a single level only and ignores the result. It returns the path including that
     * directory. The data branch is taken without checking writability.
     */
    public static synchronized String getWritableDir() {
        String returnDir = null;
        if (isExternalMounted() && isWritableDir(externalRoot)) {
            File externalDir = new File(externalRoot + getAppDir());
            if (!externalDir.exists())
                externalDir.mkdir();
            returnDir = externalRoot + getAppDir();
        } else if (!TextUtils.isEmpty(secondaryRoot) && isWritableDir(secondaryRoot)) {
            File secondaryDir = new File(secondaryRoot + getAppDir());
            if (!secondaryDir.exists())
                secondaryDir.mkdir();
            returnDir = secondaryRoot + getAppDir();
        } else {
            File dataDir = new File(dataRoot + getFullDataPath());
            if (!dataDir.exists())
                dataDir.mkdir();
            returnDir = dataRoot + getFullDataPath();
        }
        return returnDir;
    }

    public static String getExternalAppDir() {
        String returnDir = null;
        // Builds the same path as getWritableDir but never creates the directory.
        if (isExternalMounted() && isWritableDir(externalRoot))
            returnDir = externalRoot + getAppDir();
        else if (!TextUtils.isEmpty(secondaryRoot) && isWritableDir(secondaryRoot))
            returnDir = secondaryRoot + getAppDir();
        else
            returnDir = externalRoot + getAppDir();
        return returnDir;
    }

    public static String getDataAppDir() {
        String returnDir = dataRoot + getFullDataPath();
        return returnDir;
    }

    // returns the part of a storage path below the app directory
    public static synchronized String stripRootPrefix(String s) {
        String returnPath = null;
        // Null or empty input gives "".
        if (s == null || s.length() == 0)
            returnPath = "";
        else if ((s.toLowerCase().startsWith((externalRoot.toLowerCase() + "/"))
                || s.toLowerCase().startsWith(("/sdcard".toLowerCase() + "/"))
                || (!TextUtils.isEmpty(secondaryRoot) && s.toLowerCase().startsWith(secondaryRoot.toLowerCase() + "/"))
                || s.toLowerCase().startsWith((dataRoot.toLowerCase() + "/")))
                && s.toLowerCase().indexOf(getRelativeDirPath().toLowerCase() + "/") >= 0) {
            // The match is case-insensitive, but the substring is taken from the original string,
            // so case is kept. With externalRoot "/mnt/sdcard",
            // "/mnt/sdcard/91PandaReader/books/a.txt" finds "/91pandareader" and skips its 14
            // characters, leaving "/books/a.txt". Paths without a known root or without the app
            // directory come back unchanged.
            returnPath = s.subSequence(s.toLowerCase().indexOf("/" + getRelativeDirPath().toLowerCase())
                    + (getRelativeDirPath().length() + 1), s.length()).toString();
        } else
            returnPath = s;
        return returnPath;
    }

    private static long getExternalAvailableBytes() {
        StatFs externalStatFs = new StatFs(externalRoot);
        // Widening to long before the multiply keeps large volumes from overflowing int.
        return (new Long(externalStatFs.getAvailableBlocks()).longValue() * externalStatFs.getBlockSize());
    }

    private static long getSecondaryAvailableBytes() {
        long bytes = 0L;
        if (!TextUtils.isEmpty(secondaryRoot)) {
            StatFs secondaryStatFs = new StatFs(secondaryRoot);
            // Stays 0 when no secondary volume was detected.
            bytes = new Long(secondaryStatFs.getAvailableBlocks()).longValue() * secondaryStatFs.getBlockSize();
        }
        return bytes;
    }

    private static long getDataAvailableBytes() {
        StatFs dataStatFs = new StatFs(dataRoot);
        // The long operand promotes the whole product to long.
        return (dataStatFs.getBlockSize() * new Long(dataStatFs.getAvailableBlocks()).longValue());
    }

    public static synchronized String findExistingFile(String filePath) {
        String returnPath = null;
        if (filePath == null || filePath.equals(""))
            returnPath = "";
        else {
            // A path that does not sit under a known root, or lacks the app directory, is treated
            // as relative and looked up. Matching paths are returned as given.
            if ((!filePath.toLowerCase().startsWith(externalRoot.toLowerCase() + "/")
                    && (TextUtils.isEmpty(secondaryRoot) || !filePath.toLowerCase().startsWith(secondaryRoot.toLowerCase() + "/"))
                    && !filePath.toLowerCase().startsWith((dataRoot.toLowerCase() + "/")))
                    || filePath.toLowerCase().indexOf(getRelativeDirPath().toLowerCase() + "/") < 0) {
                returnPath = null;
                // Passing 0 bytes makes the lookup depend mainly on writability. It also refreshes
                // secondaryRoot. The external slot may hold the secondary path.
                StorageResult result = resolveStorageFile(filePath, 0L);
                if (result.isExternalExists())
                    returnPath = result.getExternalPath();
                else if (result.isDataExists())
                    returnPath = result.getDataPath();
                else if (filePath.toLowerCase().startsWith((externalRoot.toLowerCase() + "/"))
                        || (!TextUtils.isEmpty(secondaryRoot) && filePath.toLowerCase().startsWith(secondaryRoot.toLowerCase() + "/"))
                        || filePath.toLowerCase().startsWith((dataRoot.toLowerCase() + "/")))
                    returnPath = filePath;
            } else
                returnPath = filePath;
        }
        return returnPath;
    }

    public static synchronized String resolvePath(String filePath) {
        String returnPath = null;
        if (filePath == null)
            returnPath = null;
        else if ((!filePath.toLowerCase().startsWith(externalRoot.toLowerCase() + "/")
                && (TextUtils.isEmpty(secondaryRoot) || !filePath.toLowerCase().startsWith(secondaryRoot.toLowerCase() + "/"))
                && !filePath.toLowerCase().startsWith((dataRoot.toLowerCase() + "/")))
                || filePath.toLowerCase().indexOf(getRelativeDirPath().toLowerCase() + "/") < 0) {
            // Empty input returns "" from findExistingFile and stops here. null means no copy was
            // found, so the path is placed under getWritableDir, which creates the app directory.
            returnPath = findExistingFile(filePath);
            if (returnPath == null)
                returnPath = getWritableDir() + (!filePath.startsWith("/") ? "/" + filePath : filePath);
        } else
            returnPath = filePath;
        return returnPath;
    }

    public static synchronized String getReadablePath(String filePath, long requiredBytes) {
        // Reduces an absolute app path to its relative tail, for example "/books/a.txt", so that
        // every root can be tried.
        String fileName = stripRootPrefix(filePath);
        StorageResult result = resolveStorageFile(fileName, requiredBytes);
        // When no root has room, it falls back to an existing copy or a writable location,
        // whatever the size.
        return !TextUtils.isEmpty(result.getPrimaryPath()) ? result.getPrimaryPath() : resolvePath(fileName);
    }

    public static synchronized boolean hasEnoughSpace(long requiredBytes) {
        // stripRootPrefix("/") returns "/", so the lookup targets the app directory on each root.
        // The answer is true if any root reports enough space.
        String fileName = stripRootPrefix("/");
        StorageResult result = resolveStorageFile(fileName, requiredBytes);
        return !TextUtils.isEmpty(result.getPrimaryPath());
    }

    public static synchronized boolean isFileCached(String filePath) {
        StorageResult result = resolveStorageFile(filePath, 0L);
        // The external flag may describe the secondary volume copy when that branch was chosen.
        return result.isExternalExists() || result.isDataExists();
    }

    public static synchronized boolean canWriteExternal() {
        // Tests the app directory rather than the root, so this is false until that directory
        // exists.
        return (new File(externalRoot + getAppDir())).canWrite();
    }

    public static synchronized boolean canWriteSecondary() {
        return !TextUtils.isEmpty(secondaryRoot) ? (new File(secondaryRoot + getAppDir())).canWrite() : false;
    }

    public static synchronized boolean isExternalMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /**
     * Null, empty and nonexistent paths all give false.
     */
    public static synchronized boolean isWritableDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            File file = new File(dir);
            if (file != null && file.exists())
                return file.canWrite();
        }
        return false;
    }

    // picks a writable volume other than the one used as primary external storage
    public static synchronized boolean detectSecondaryRoot() {
        // Cleared first so that a volume which is no longer writable is dropped, even when no
        // candidate matches below.
        secondaryRoot = null;
        String primaryStorage = System.getenv("INTERNAL_STORAGE");
        String secondStorage = System.getenv("EXTERNAL_STORAGE");
        String external2Storage = System.getenv("EXTERNAL_STORAGE2");
        String flashStorage = System.getenv("EXTERNAL_FLASH_STORAGE");
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        String largestVolume = findLargestVolume(ApplicationInit.appContext);
        boolean hasPrimaryStorage = isWritableDir(primaryStorage);
        boolean hasSecondStorage = isWritableDir(secondStorage);
        boolean has2ndStorage = isWritableDir(external2Storage);
        boolean hasFileStorage = isWritableDir(flashStorage);
        boolean hasSecondaryStorage = isWritableDir(secondaryStorage);
        boolean hasLargestVolume = isWritableDir(largestVolume);

        // Finds which environment variable names the primary external storage, case-insensitively.
        // It then takes the first writable one among the others in a fixed order, with the largest
        // volume last. If externalRoot matches none of them, secondaryRoot stays null.
        if (externalRoot.equalsIgnoreCase(primaryStorage)) {
            if (hasSecondStorage)
                secondaryRoot = secondStorage;
            else if (has2ndStorage)
                secondaryRoot = external2Storage;
            else if (hasFileStorage)
                secondaryRoot = flashStorage;
            else if (hasSecondaryStorage)
                secondaryRoot = secondaryStorage;
            else if (hasLargestVolume)
                secondaryRoot = largestVolume;

        } else if (externalRoot.equalsIgnoreCase(secondStorage)) {
            if (hasPrimaryStorage)
                secondaryRoot = primaryStorage;
            else if (has2ndStorage)
                secondaryRoot = external2Storage;
            else if (hasFileStorage)
                secondaryRoot = flashStorage;
            else if (hasSecondaryStorage)
                secondaryRoot = secondaryStorage;
            else if (hasLargestVolume)
                secondaryRoot = largestVolume;

        } else if (externalRoot.equalsIgnoreCase(external2Storage)) {
            if (hasPrimaryStorage)
                secondaryRoot = primaryStorage;
            else if (hasSecondStorage)
                secondaryRoot = secondStorage;
            else if (hasFileStorage)
                secondaryRoot = flashStorage;
            else if (hasSecondaryStorage)
                secondaryRoot = secondaryStorage;
            else if (hasLargestVolume)
                secondaryRoot = largestVolume;

        } else if (externalRoot.equalsIgnoreCase(flashStorage)) {
            if (hasPrimaryStorage)
                secondaryRoot = primaryStorage;
            else if (hasSecondStorage)
                secondaryRoot = secondStorage;
            else if (has2ndStorage)
                secondaryRoot = external2Storage;
            else if (hasSecondaryStorage)
                secondaryRoot = secondaryStorage;
            else if (hasLargestVolume)
                secondaryRoot = largestVolume;

        } else if (externalRoot.equalsIgnoreCase(secondaryStorage)) {
            if (hasPrimaryStorage)
                secondaryRoot = primaryStorage;
            else if (hasSecondStorage)
                secondaryRoot = secondStorage;
            else if (has2ndStorage)
                secondaryRoot = external2Storage;
            else if (hasFileStorage)
                secondaryRoot = flashStorage;
            else if (hasLargestVolume)
                secondaryRoot = largestVolume;
        }
        return !TextUtils.isEmpty(secondaryRoot);
    }
}
