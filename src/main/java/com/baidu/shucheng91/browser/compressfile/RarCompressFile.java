/*
 * Reads a RAR archive through RARFile.getInstance on the inherited path, fetching the instance
 * again on every call instead of holding one. getFileList and getEntryNames both report the
 * archive's entry names, the first narrowed to text and HTML suffixes. extractEntry rejects names
 * with a parent-directory segment, then copies one entry into a temp path resolved by
 * StoragePaths. Failures are logged and surface as a null result instead of an exception.
 */
package com.baidu.shucheng91.browser.compressfile;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.unrar.RARFile;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.d.b.StorageResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Rar压缩文件类
 */
public class RarCompressFile extends CompressFile {

    public RarCompressFile(String path) {
        super(path);
    }

    @Override
    public ArrayList<String> getFileList() {
        ArrayList<String> result = null;
        try {
            RARFile rarFile = RARFile.getInstance(path);
            ArrayList<String> list = rarFile.getArchivedFiles();
            // A null list from the archive counts as empty, so the method returns null, not an
            // empty list, when nothing is archived or the file is missing.
            int len = null == list ? 0 : list.size();

            if (len > 0) {
                result = new ArrayList<String>();
                for (int i = 0 ; i < len ; i++) {
                    if(AppUtils.endsWithAnySuffix(list.get(i), R.array.fileEndingText) ||
                            AppUtils.endsWithAnySuffix(list.get(i), R.array.fileEndingHTML)){
                        result.add(list.get(i));
                    }
                }
            }

        } catch (FileNotFoundException e) {
            Logger.e(e);
        }

        return result;
    }

    @Override
    public ArrayList<String> getEntryNames() {
        ArrayList<String> result = null;
        try {
            RARFile rarFile = RARFile.getInstance(path);

            result = rarFile.getArchivedFiles();

        } catch (FileNotFoundException e) {
            Logger.e(e);
        }
        return result;
    }

    @Override
    public synchronized String extractEntry(String entryName, boolean track) {
        String absolutePath = null;
        try {
            if (!isRelativeInside(entryName)) {
                return null;
            }
            RARFile rarFile = RARFile.getInstance(path);

            // Backslashes in the entry name become platform separators only for the target path;
            // extractFile below still receives the name as stored in the archive.
            StorageResult result = StoragePaths.resolveStorageFile("/temp/" + entryName.replace("\\", File.separator), 10);
            String targetPath = null;
            // When storage reports too little space, targetPath stays null, nothing is extracted
            // and null is returned.
            if (result.isSufficientSpace()) {
                targetPath = result.getPrimaryPath();
            }

            if (null != targetPath) {
                File destFile = new File(targetPath);
                if (!destFile.getParentFile().exists()) {
                    destFile.getParentFile().mkdirs();
                }
                rarFile.extractFile(entryName, targetPath);
                absolutePath = targetPath;
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return absolutePath;
    }

    /**
     * Treats backslashes as slashes and rejects any segment that is exactly "..": "a/../b" and
     * "x\\..\\y" fail, "a/..b" passes, and null fails.
     */
    private static boolean isRelativeInside(String name) {
        if (name == null) {
            return false;
        }
        for (String part : name.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

}
