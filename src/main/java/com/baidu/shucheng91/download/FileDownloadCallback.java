/*
 * Created by downloadFileSync with a ResultMessage that starts at -90.
 */
package com.baidu.shucheng91.download;

import com.baidu.shucheng91.common.ResultMessage;

/**
 * Bridges async file-download callbacks into the ResultMessage polled by downloadFileSync,
 * forwarding progress to an optional listener.
 */
class FileDownloadCallback extends ResultCallback<Integer> {
   final NetDownloader downloader;
   final DownloadProgressListener callback;
   final ResultMessage result;

   FileDownloadCallback(NetDownloader downloader, DownloadProgressListener callback, ResultMessage result) {
      this.downloader = downloader;
      this.callback = callback;
      this.result = result;
   }

   @Override
   public void onProgress(int value) {
      // The base class handles the value first, and the optional listener then gets the same
      // number.
      super.onProgress(value);
      if(this.callback != null) {
         this.callback.onProgress(value);
      }

   }

   @Override
   public void onComplete(Integer status, String url) {
      // The status is whatever FileCompleteListener passed, which is 0.
      this.result.setStatus(status.intValue());
      // This holds the accumulated redirect URLs, or an empty string when none occurred.
      this.result.setDefaultUrl(url);
   }

   @Override
   public void onError(int code, Exception exception) {
      // Any error code or exception collapses to -9, and both arguments are discarded.
      this.result.setStatus(-9);
   }
}
