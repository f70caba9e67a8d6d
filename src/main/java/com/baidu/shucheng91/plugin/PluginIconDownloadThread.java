/*
 * Background thread that downloads a plugin's poster image to the given icon path. On success it
 * sends an empty message 0 to the handler, so the icon is swapped in on that handler's thread; on
 * failure it deletes any file left at that path.
 */
package com.baidu.shucheng91.plugin;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netprotocol.PlugInBean.PlugInData;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.DownloadConfig;

import java.io.File;

final class PluginIconDownloadThread extends Thread {
    final PlugInData data;
    final Handler handler;
    final File file;
    final String savePath;

    PluginIconDownloadThread(PlugInData data, String savePath, Handler handler, File file) {
        this.data = data;
        this.savePath = savePath;
        this.handler = handler;
        this.file = file;
    }

    @Override
    public void run() {
        super.run();
        // With no data or an empty poster URL nothing happens, so the default icon stays in place.
        if (data != null && !TextUtils.isEmpty(data.getPosterUrl())) {
            ResultMessage result = DownloadManager.getInstance(DownloadConfig.get)
                    .download(data.getPosterUrl(), this.savePath, -1);
            // A null result is treated as failure, the same as a non-zero status.
            if (result != null && result.getStatus() == 0) {
                if (this.handler != null) {
                    handler.sendEmptyMessage(0);
                }
            } else if (this.file != null && this.file.exists() && this.file.isFile()) {
                this.file.delete();
            }
        }
    }
}
