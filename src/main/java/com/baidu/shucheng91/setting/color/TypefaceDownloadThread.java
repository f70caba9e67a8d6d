/*
 * Runs on its own thread after a font archive has been saved. It posts 1300 to the activity's
 * handler, unzips the saved file into the activity's font directory, and then posts 1200 with a
 * text for the user. That text is the extractor's title when it is not empty. Otherwise it is a
 * success line naming the font when the status is 0, or a generic failure line.
 */
package com.baidu.shucheng91.setting.color;

import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.browser.compressfile.ZipCompressFile;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;

/**
 * 字体下载后的解压线程，完成后通知界面显示结果。
 */

class TypefaceDownloadThread extends Thread {
    /**
     * 需要下载的字体项
     */
    final DownloadData downloadData;
    final TypefaceActivity activity;

    TypefaceDownloadThread(TypefaceActivity activity, DownloadData downloadData) {
        this.activity = activity;
        this.downloadData = downloadData;
    }

    @Override
    public void run() {
        try {
            activity.handler.sendEmptyMessage(1300);
            // Starts as a failure result (-90), so a null download item or a missing file skips
            // extraction and keeps this result.
            ResultMessage msg = new ResultMessage(-90);
            if (downloadData != null) {
                File f = new File(downloadData.getSavePath());
                if (f.exists()) {
                    msg = ZipCompressFile.extractToResult(downloadData.getSavePath(),
                            activity.fontDir, downloadData.getHeader());
                }
            }
            String mess = ApplicationInit.appContext.getString(R.string.download_fail);
            String compressMsg = null;
            if (msg != null) {
                compressMsg = msg.getTitle();
                if (msg.getStatus() == 0) {
                    mess = ApplicationInit.appContext.getString(R.string.hite_download_typeface,
                            downloadData.getHeader());
                }
            }
            // Example: extraction returns status 0 with an empty title, so the success line naming
            // the header is what gets posted.
            if (TextUtils.isEmpty(compressMsg))
                compressMsg = mess;
            activity.handler.sendMessage(activity.handler.obtainMessage(1200, compressMsg));
        } catch (Exception e) {
            // Exceptions are only logged, so no 1200 message is posted in that case.
            Logger.e(e);
        }
    }
}
