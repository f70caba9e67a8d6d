/*
 * This is the sync half of a data fetch: fetchDataSync creates it with its own BufferData and a
 * ResultMessage that starts at -90.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.BufferData;
import com.baidu.shucheng91.common.ResultMessage;

/**
 * Captures downloaded bytes into the caller's buffer and sets the status polled by
 * fetchDataSync.
 */
class DataDownloadCallback extends ResultCallback<BufferData> {
   final NetDownloader downloader;
   final DownloadProgressListener callback;
   final BufferData data;
   final ResultMessage result;

   DataDownloadCallback(NetDownloader downloader, DownloadProgressListener callback, BufferData data, ResultMessage result) {
      this.downloader = downloader;
      this.callback = callback;
      this.data = data;
      this.result = result;
   }

   @Override
   public void onProgress(int value) {
      // The base class is notified before the optional listener sees the same value.
      super.onProgress(value);
      if(this.callback != null) {
         this.callback.onProgress(value);
      }

   }

   @Override
   public void onComplete(BufferData received, String url) {
      // Moves the received bytes into the caller's buffer, which fetchDataSync then returns.
      this.data.setByteBuffer(received.getByteBuffer());
      this.result.setStatus(0);
   }

   @Override
   public void onError(int code, Exception exception) {
      // Every error code and exception collapses to -9 here; both arguments are dropped.
      this.result.setStatus(-9);
   }
}
