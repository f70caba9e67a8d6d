/*
 * Static helpers for plugins of three types keyed by an int: 1 is a native library under libDir, 2
 * a font matched against the reading settings, 3 an installable app package. They check install
 * state, copy or launch downloaded files into place, build cached icon paths and load icons, and
 * load native libraries from libDir. Downloads live under /download and icons under /temp, both
 * resolved through StorageUtils.getReadablePath with the same 20 * 1024 * 1024 argument.
 */
package com.baidu.shucheng91.plugin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.netprotocol.PlugInBean.PlugInData;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.LogUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;

public class PlugInUtils {

    /**
     * Directory for installed native libraries, shared with PlugInUnzipThread; it ends in a slash
     * so file names can be appended directly.
     */
    public static final String libDir = StorageUtils.dataRoot
            + StorageUtils.getFullDataPath() + "/lib/";

    /**
     * Type 1 looks for the platform library file built from the package name (on Android, package
     * foo maps to libfoo.so), type 2 compares the name with the current font, type 3 asks whether
     * the package is installed; other types give false.
     */
    public static boolean isPluginInstalled(PlugInData plugInData) {
        boolean flag = false;
        switch (plugInData.getType()) {
        case 1:
            File libPdfFile = new File(libDir
                    + System.mapLibraryName(plugInData.getPackageName()));
            if (libPdfFile.exists() && libPdfFile.isFile()) {
                flag = true;
            }
            break;
        case 2:
            String name = plugInData.getName();
            flag = name.equals(ReadSettings.getInstance().getFontName());
            break;
        case 3:
            flag = AppUtils.isPackageInstalled(ApplicationInit.appContext,
                    plugInData.getPackageName());
        }
        return flag;
    }

    /**
     * Download location of the pdfparser library before it is copied into libDir.
     */
    public static String getPdfParserPath() {
        return StorageUtils.getReadablePath("/download/"
                + System.mapLibraryName("pdfparser"), 20 * 1024 * 1024);
    }

    public static String getListenApkPath() {
        return StorageUtils.getReadablePath("/download/\u542c\u4e66\u63d2\u4ef6.apk",
                20 * 1024 * 1024);
    }

    /**
     * Type 1 copies the downloaded pdfparser library into libDir, type 3 starts installing the
     * downloaded apk, and other types do nothing.
     */
    public static void installByType(int type,
            PlugInCallback plugInCallback) {
        switch (type) {
        case 1:
            String pdfparserName = System.mapLibraryName("pdfparser");
            String dsPdfparserPath = libDir + pdfparserName;
            FileUtils.copyPath(getPdfParserPath(), dsPdfparserPath);
            break;
        case 3:
            AppUtils.installApk(ApplicationInit.appContext, getListenApkPath());
            break;
        }
    }

    /**
     * Returns 2 when the plugin is installed, 1 when only its download is present, otherwise 0.
     */
    public static int checkInstalled(int type, String packageName) {
        // Font plugins (type 2) and unknown types fall through to 0.
        switch (type) {
        case 1:
            File libFile = new File(libDir + System.mapLibraryName(packageName));
            if (libFile.exists() && libFile.isFile()) {
                return 2;
            }
            // For type 1 the download check uses the fixed pdfparser path whatever packageName is.
            File downloadFile = new File(getPdfParserPath());
            if (downloadFile.exists() && downloadFile.isFile()) {
                return 1;
            }
            break;
        case 3:
            if (AppUtils.isPackageInstalled(ApplicationInit.appContext,
                    packageName)) {
                return 2;
            }
            File downFile = new File(getListenApkPath());
            if (downFile.exists() && downFile.isFile()) {
                return 1;
            }
            break;
        }
        return 0;
    }

    public static String getTempIconPath(int type, String fileName) {
        // Builds /temp/<type dir>/<fileName>.png, for example type 2 and name X give
        // /temp/font/X.png; an unknown type puts the file straight under /temp.
        StringBuffer dir = new StringBuffer("/temp");
        switch (type) {
        case 2:
            dir.append("/font");
            break;
        case 1:
            dir.append("/pdf");
            break;
        case 3:
            dir.append("/listen");
            break;
        }
        return StorageUtils
                .getReadablePath(dir.append("/" + fileName + ".png").toString(), 20 * 1024 * 1024);
    }

    /**
     * Shows a cached icon when it is a non-empty file at most three days old (3*24*60*60*1000 =
     * 259,200,000 ms, which fits in an int), scaled to the size of the bundled default icon.
     * Otherwise it shows the default, removes whatever sits at the path and starts a background
     * download whose handler swaps in the new icon.
     */
    public static void loadPluginIcon(PlugInData plugInData, ImageView imageView) {
        String savePath = PlugInUtils.getTempIconPath(plugInData.getType(),
                plugInData.getName());
        File file = new File(savePath);
        BitmapDrawable drawable = (BitmapDrawable) ApplicationInit.appContext
                .getResources().getDrawable(R.drawable.plugin_icon);
        // A mutable RGB_565 copy of the default icon serves both as the fallback image and as the
        // target size for scaling.
        Bitmap bitmap = drawable.getBitmap().copy(Bitmap.Config.RGB_565, true);
        if (file.exists() && file.isFile() && file.length() > 0
                && System.currentTimeMillis() - file.lastModified() <= 3 * 24 * 60 * 60 * 1000) {
            BitmapDrawable tempDrawable = new BitmapDrawable(
                    ApplicationInit.appContext.getResources(),
                    file.getAbsolutePath());
            // If the cached file does not decode, nothing is set on the view in this branch.
            if (tempDrawable != null && tempDrawable.getBitmap() != null
                    && !BitmapUtils.isBitmapNullOrRecycled(bitmap)) {
                bitmap = Bitmap.createScaledBitmap(tempDrawable.getBitmap(),
                        bitmap.getWidth(), bitmap.getHeight(), true);
                imageView.setImageBitmap(bitmap);
            }
        } else {
            imageView.setImageBitmap(bitmap);
            // A directory at the icon path is emptied one level deep and removed so the download
            // can write a file there.
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
                file.delete();
            } else if (file.isFile()) {
                file.delete();
            }
            // The handler is created here on the calling thread, so its message is handled on that
            // thread's looper.
            new PluginIconDownloadThread(plugInData, savePath,
                    new PluginIconHandler(file, bitmap, imageView), file).start();
        }
    }

    /**
     * Loads libDir plus the platform library name; returns false for an empty name or when loading
     * throws anything, including an UnsatisfiedLinkError, which Throwable catches.
     */
    public static boolean loadNativeLibrary(String soName) {
        boolean result = false;
        if (!TextUtils.isEmpty(soName)) {
            try {
                System.load(libDir + System.mapLibraryName(soName));
                result = true;
            } catch (Throwable e) {
                LogUtils.error(e);
            }
        }
        return result;
    }
}
