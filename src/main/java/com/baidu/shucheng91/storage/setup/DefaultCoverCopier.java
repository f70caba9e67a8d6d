/*
 * Runnable that copies a bundled asset image to Images/default.jpg under the given root. Any
 * exception from the copy is logged and swallowed.
 */
package com.baidu.shucheng91.storage.setup;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.Logger;

final class DefaultCoverCopier implements Runnable {
    final String rootDir;

    DefaultCoverCopier(String rootDir) {
        this.rootDir = rootDir;
    }

    @Override
    public void run() {
        try {
            FileUtils.copyAssetFile(ApplicationInit.appContext, "TextBackImage/5/image.jpg", rootDir + "/Images/default.jpg");
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
