/*
 * Runnable that installs the default font file at fontPath and, when the font folder is empty,
 * resets the saved background-picture preferences. The whole body holds the lock on
 * DefaultDataInstaller.class, so two installers, such as one per root, never run it at the same
 * time.
 */
package com.baidu.shucheng91.storage.setup;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.file.FileUtils;
import com.baidu.shucheng91.setting.color.FontFolder;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.File;

final class FontInstaller implements Runnable {

    final String rootDir;
    final String fontPath;

    FontInstaller(String rootDir, String fontPath) {
        this.rootDir = rootDir;
        this.fontPath = fontPath;
    }

    @Override
    public void run() {

        synchronized (DefaultDataInstaller.class) {

            File fontDir = new File(rootDir, FontFolder.fontName);
            fontDir.mkdirs();

            // The reset happens only when the folder lists no entries. If list() returns null, the
            // reset is skipped.
            if (fontDir.list() != null && fontDir.list().length == 0) {
                SharedPreferences.Editor editor = ApplicationInit.appContext.getSharedPreferences("font", 0)
                        .edit();
                editor.putString("backgroundpic", "default.jpg");
                editor.putInt("backgroundpic_index", -1);
                editor.commit();
            }

            // All font work needs AppUtils.hasDefaultFont. An already unpacked temp/FZLTH.TTF is
            // copied first; otherwise the bundled zip is copied to temp if absent, extracted into
            // temp/, and the TTF is copied from there.
            if (AppUtils.hasDefaultFont()) {
                boolean copyFile = false;
                String tempPath = StoragePaths.resolvePath("/temp/FZLTH.TTF");

                if (!TextUtils.isEmpty(tempPath)) {
                    File tempFile = new File(tempPath);
                    if (tempFile.exists() && tempFile.isFile()) {
                        copyFile = true;
                        FileUtils.copyPath(tempPath, fontPath);
                    }
                }

                if (!copyFile) {
                    String zipPath = StoragePaths.resolvePath("/temp/FZLTH.zip");
                    if (!TextUtils.isEmpty(zipPath)) {
                        File zipFile = new File(zipPath);
                        // An existing zip is reused. If copying it from assets fails, the error is
                        // logged and extraction is still attempted.
                        if (!zipFile.exists() || !zipFile.isFile()) {
                            try {
                                FileUtils.copyAssetFile(ApplicationInit.appContext, "font/FZLTH.ZIP", zipPath);
                            } catch (Exception e) {
                                Logger.e(e);
                            }
                        }
                        ZipCompressFile.extractToResult(zipPath, "temp/", "FZLTH");
                        // tempPath is the temp/FZLTH.TTF path checked above, which the extraction
                        // is expected to produce.
                        FileUtils.copyPath(tempPath, fontPath);
                    }
                }
            }
        }
    }
}
