/*
 * Accepts existing directories whose absolute path does not start with the resolved path of any
 * bookShelfFilter entry; files and missing paths are always rejected.
 */
package com.baidu.shucheng91.bookshelf;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

    private String[] excludedFolders;

    DirectoryFilter() {
        excludedFolders = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);
    }

    @Override
    public boolean accept(File pathname) {
        boolean isDirectory = pathname != null && pathname.exists() && pathname.isDirectory();
        if (isDirectory) {
            for (String folder : excludedFolders) {
                // A prefix test, so an excluded entry also rejects every folder beneath it and any
                // sibling whose name begins with the same text.
                if (pathname.getAbsolutePath().startsWith(StoragePaths.resolvePath(folder))) {
                    isDirectory = false;
                    break;
                }
            }
        }
        return isDirectory;
    }

}
