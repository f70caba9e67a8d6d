/*
 * Finds the reader's folder on external storage and tests paths against it. getExternalDirPath
 * decides: it needs the config's external-storage flag on, the medium mounted and the folder
 * present. The other two methods build on its result.
 */
package com.baidu.shucheng91.bookshelf;

import android.os.Environment;
import android.text.TextUtils;

import com.baidu.shucheng91.ConfigHolder;
import com.nd.android.pandareaderlib.util.StringUtil;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

public class ShelfStorage {

    public static File getExternalDir() {
        if (ConfigHolder.getConfig().externalStorageEnabled) {
            String s = getExternalDirPath();
            if (!StringUtil.isEmpty(s)) {
                return new File(s);
            }
        }
        return null;
    }

    /**
     * Returns "" rather than null when any condition fails, so callers test for emptiness; e.g.
     * unmounted storage gives "".
     */
    public static String getExternalDirPath() {
        if (ConfigHolder.getConfig().externalStorageEnabled && Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED) && new File(StoragePaths.externalRoot
                + "/91PandaReader").exists()) {
            return StoragePaths.externalRoot + "/91PandaReader";
        }
        return "";
    }

    /**
     * A prefix test against getExternalDirPath; an empty path or an unavailable folder gives
     * false.
     */
    public static boolean isInExternalDir(String filePath) {
        if (ConfigHolder.getConfig().externalStorageEnabled) {
            String s = getExternalDirPath();
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(s)) {
                if (filePath.startsWith(s)) {
                    return true;
                }
            }
        }
        return false;
    }

}
