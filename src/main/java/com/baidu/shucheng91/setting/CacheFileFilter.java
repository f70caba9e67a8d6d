/*
 * Filters files for the cache-clearing pass that ClearCacheTask runs through
 * FileUtils.deleteWithCallback. accept first rejects the filter's own path and its parent path,
 * then companion .NDE files beside that path, and finally picks one rule by which entry of
 * suffixes the filter's name ends with. It borrows the static ClearCacheActivity.cacheDir as
 * scratch space and reads ClearCacheActivity.cachedFileNames, both shared with that activity.
 */
package com.baidu.shucheng91.setting;

import android.text.TextUtils;

import com.baidu.shucheng91.bookread.loader.ExportManager;
import com.baidu.shucheng91.bookshelf.Md5Util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

final class CacheFileFilter implements FileFilter {

    final String path;

    final String parentPath;

    final String name;

    final String[] suffixes;

    CacheFileFilter(String path, String parentPath, String name, String[] suffixes) {
        this.path = path;
        this.parentPath = parentPath;
        this.name = name;
        this.suffixes = suffixes;
    }

    @Override
    public boolean accept(File file) {
        // A non-empty path equal to the file is rejected; an empty path never matches, so
        // filtering goes on.
        if (TextUtils.isEmpty(path) || !path.equals(file.getAbsolutePath())) {
            // parentPath is compared with doubled slashes collapsed, so "/a//b" matches the file
            // /a/b.
            if (!TextUtils.isEmpty(parentPath) && parentPath.replace("//", "/").equals(file.getAbsolutePath())) {
                return false;
            }
            String extName = null;
            if (file.exists() && file.isFile() && (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(parentPath))) {
                // extName briefly holds the directory that contains path, or else parentPath;
                // cacheDir is set back to null right after.
                if (!TextUtils.isEmpty(path)) {
                    ClearCacheActivity.cacheDir = new File(path);
                    extName = ClearCacheActivity.cacheDir.getParent();
                    ClearCacheActivity.cacheDir = null;
                } else if (!TextUtils.isEmpty(parentPath)) {
                    ClearCacheActivity.cacheDir = new File(parentPath.replace("//", "/"));
                    extName = ClearCacheActivity.cacheDir.getParent();
                    ClearCacheActivity.cacheDir = null;
                }
                // Rejects a file in that same directory named NDE, or whose path starts with the
                // book path with .txt turned into .NDE; for /d/b.txt this rejects /d/b.NDE and
                // /d/b.NDE.1.
                if (!TextUtils.isEmpty(extName) && extName.equals(file.getParent()) && (file.getName().equals("NDE")
                    || file.getAbsolutePath().startsWith(path.replace(".txt", ".NDE")) || file.getAbsolutePath().startsWith(
                    parentPath.replace("//", "/").replace(".txt", ".NDE")))) {
                    return false;
                }
            }
            // The first suffix the name ends with picks the rule, tested in index order, so later
            // suffixes are read only when earlier ones miss.
            if (name.endsWith(suffixes[0])) {
                if ((file.isDirectory() && (file.getAbsolutePath().endsWith("/colorscheme") || file.getAbsolutePath().endsWith(
                    "/magazineAd") || file.getAbsolutePath().endsWith("/backup") || file.getAbsolutePath().endsWith("/adv")))
                    || (file.isFile() && file.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".apk"))
                    || (file.isFile() && file.getAbsolutePath().toLowerCase(Locale.getDefault()).endsWith(".so"))) {
                    return false;
                }
                return true;
            } else if (name.endsWith(suffixes[1])) {
                // extName is reused for the MD5 of the file name; the file passes only if neither
                // that hash nor its full path is a key in cachedFileNames.
                extName = Md5Util.md5(file.getName());
                if (ClearCacheActivity.cachedFileNames.get(extName) == null
                    && ClearCacheActivity.cachedFileNames.get(file.getAbsolutePath()) == null) {
                    return true;
                }
                return false;
            } else if (name.endsWith(suffixes[2])) {
                if (!file.getAbsolutePath().endsWith("/default.jpg")) {
                    return true;
                } else {
                    return false;
                }
            } else if (name.endsWith(suffixes[3])) {
                return true;
            } else if (name.endsWith(suffixes[4])) {
                ExportManager manager = ExportManager.getInstance();
                // Rejects the file ExportManager is set to export, and any .cfg file.
                if ((manager.isShouldExport() && manager.getNdlInfo() != null && !TextUtils.isEmpty(manager.getNdlInfo()
                    .getName()) && manager.getNdlInfo().getName().equals(file.getAbsolutePath())) || file.getName().endsWith(".cfg")) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }
}
