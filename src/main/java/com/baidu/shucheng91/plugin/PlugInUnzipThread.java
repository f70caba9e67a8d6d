/*
 * Background thread that unpacks a downloaded plugin archive next to itself and copies its first
 * listed entry into the plugin lib directory. It brackets the work with messages 1100 and 1200 to
 * the activity's handler and ends by posting 1000 with a ResultMessage, so the install handler can
 * report success or failure. Both the normal path and the exception path post the same pair of
 * messages.
 */
package com.baidu.shucheng91.plugin;

import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.file.FileUtils;
import com.nd.android.pandareaderlib.util.LogUtils;

import java.io.File;

class PlugInUnzipThread extends Thread {

    final PlugInDetailActivity activity;
    final DownloadData data;

    PlugInUnzipThread(PlugInDetailActivity activity, DownloadData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            activity.handler.sendEmptyMessage(1100);
            // Starts from a -90 result, which is what gets posted when data is null or the saved
            // file is missing; only status 0 counts as success downstream.
            ResultMessage result = new ResultMessage(-90);
            if (data != null) {
                File srcFile = new File(data.getSavePath());
                if (srcFile.exists() && srcFile.isFile()) {
                    ZipCompressFile zipFile = new ZipCompressFile(data.getSavePath());
                    // Destination is the archive's own directory with a trailing separator, for
                    // example /a/b/p.zip gives /a/b/.
                    String dstPath = data.getSavePath().substring(0,
                            data.getSavePath().lastIndexOf(File.separator))
                            + File.separator;
                    String srcPath = (String) zipFile.getFileList().get(0);
                    LogUtils.debug("unZipInfo: " + dstPath + srcPath);
                    // extractToResult is given null for both extra arguments; the copy into
                    // PlugInUtils.libDir happens only when it returns status 0.
                    result = ZipCompressFile.extractToResult(data.getSavePath(),
                            null, null);
                    if (result.getStatus() == 0) {
                        FileUtils.copyPath(dstPath + srcPath,
                                PlugInUtils.libDir + srcPath);
                    }
                }
            }
            activity.handler.sendEmptyMessage(1200);
            activity.handler.sendMessage(activity.handler.obtainMessage(1000,
                    result));
        } catch (Exception e) {
            // Any exception still hides the waiting indicator and reports a -90 result, so the
            // activity is not left waiting.
            LogUtils.error(e);
            activity.handler.sendEmptyMessage(1200);
            activity.handler.sendMessage(activity.handler.obtainMessage(1000,
                    new ResultMessage(-90)));
        }
    }
}
