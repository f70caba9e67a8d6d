/*
 * Runs HTTP downloads through the shared CNetHttpTransfer, either to a file or into memory. Each
 * async call builds a MessageHandler on the callback looper and attaches a set of File* or Data*
 * listeners that share one ResultCallback and one redirect builder; the transfer engine then
 * drives them. The sync variants wrap a ResultMessage in FileDownloadCallback or
 * DataDownloadCallback, start the async call and hand the result to waitForResult. openStream is
 * built on fetchDataSync.
 */
package com.baidu.shucheng91.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netprotocol.netengine.BufferData;
import com.baidu.netprotocol.netengine.CNetHttpTransfer;
import com.baidu.netprotocol.netengine.MessageHandler;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.d.b.StoragePaths;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public final class NetDownloader extends BaseDownloader {
   private Context context;

   protected NetDownloader(Context context) {
      super(context);
      this.context = context;
   }

   @Override
   public ResultMessage downloadFile(String url, String filePath, int option) {
      // The option argument is not forwarded; this passes overwrite as false and -1 as the option.
      return this.downloadFile(url, filePath, false, -1);
   }

   @Override
   public ResultMessage downloadFile(String url, String filePath, boolean overwrite, int option) {
      return this.downloadFileSync(url, filePath, overwrite, option, (DownloadProgressListener)null);
   }

   public ResultMessage downloadFileSync(String url, String filePath, boolean overwrite, int option, DownloadProgressListener listener) {
      // The result starts at -90, the same value handed to waitForResult. The callback replaces it
      // with 0 on success or -9 on error.
      ResultMessage result = new ResultMessage(-90);
      // State is set to 0 both before the start and after the wait. The data path does not touch
      // state.
      this.setState(0);
      this.downloadFileAsync(url, filePath, overwrite, new FileDownloadCallback(this, listener, result), -1);
      this.waitForResult(result, -90);
      this.setState(0);
      return result;
   }

   @Override
   public void downloadFileAsync(String url, String filePath, ResultCallback<Integer> callback, int option) {
      this.downloadFileAsync(url, filePath, false, callback, -1);
   }

   @Override
   public void downloadFileAsync(String url, String filePath, boolean overwrite, ResultCallback<Integer> callback, int option) {
      StringBuilder redirectUrl = new StringBuilder();
      // An empty URL only shows a toast. No listener is attached and no callback fires, so a sync
      // caller's result stays at -90.
      if(TextUtils.isEmpty(url)) {
         Toaster.showShort("URL is null");
      } else {
         // The path is decoded first and then resolved through StoragePaths with the given size
         // argument. The transfer writes to this resolved path, while the raw filePath is only
         // logged.
         String savePath = StoragePaths.getReadablePath(AppUtils.decodeValue(filePath), 20971520L);
         File file = new File(savePath);
         if(file != null && !file.exists()) {
            // Parent directories are created before the transfer starts; this step is skipped when
            // the file already exists.
            file.getParentFile().mkdirs();
         }

         Logger.info("url: " + url);
         Logger.info("FilePath: " + filePath);
         Logger.info("isOverWrite " + overwrite);
         UrlParams.checkBookId(url);
         // Every listener below runs through this handler on the looper from getCallbackLooper.
         MessageHandler handler = new MessageHandler(this.getCallbackLooper());
         handler.setOnBuildConnectListener(new FileBuildConnectListener(this, callback));
         handler.setOnHTTPStatusListener(new FileHttpStatusListener(this, this.context, url, callback));
         // redirectUrl is shared: the redirect listener appends to it and the complete listener
         // reads it.
         handler.setOnReDirectListener(new FileRedirectListener(this, redirectUrl));
         handler.setOnProcessCompleteListener(new FileCompleteListener(this, callback, redirectUrl));
         handler.setOnProcessErrorListener(new FileErrorListener(this, callback));
         handler.setOnProcessUpdateListener(new FileUpdateListener(this, callback));
         // Sleep time and timeouts are set on the shared transfer instance just before each
         // request, using this downloader's getters.
         CNetHttpTransfer.getInstance().setSleepTime(this.getSleepTime());
         CNetHttpTransfer.getInstance().setConnectTimeout(this.getConnectTimeout());
         CNetHttpTransfer.getInstance().setReadTimeout(this.getReadTimeout());
         CNetHttpTransfer.getInstance().netGetFile(url, savePath, overwrite, this.getRequestHeaders(), handler, this.context);
      }

   }

   @Override
   public byte[] fetchData(String url, int option) {
      return this.fetchDataSync(url, option, (DownloadProgressListener)null);
   }

   public byte[] fetchDataSync(String url, int option, DownloadProgressListener listener) {
      // This is the caller-side buffer, and DataDownloadCallback fills it only on success.
      BufferData data = new BufferData();
      ResultMessage result = new ResultMessage(-90);
      this.fetchDataAsync(url, new DataDownloadCallback(this, listener, data, result), -1);
      this.waitForResult(result, -90);
      // If the fetch failed, onComplete never ran, so this returns whatever a fresh BufferData
      // holds.
      return data.getByteBuffer();
   }

   public void fetchDataAsync(String url, ResultCallback<BufferData> callback, int option) {
      if(TextUtils.isEmpty(url)) {
         // Unlike downloadFileAsync, an empty URL throws here instead of showing a toast.
         throw new NullPointerException("URL is null");
      } else {
         Logger.info("url: " + url);
         UrlParams.checkBookId(url);
         // This buffer receives the network data and is what DataCompleteListener passes to
         // onComplete. The caller's buffer is filled from it.
         BufferData data = new BufferData();
         StringBuilder redirectUrl = new StringBuilder();
         MessageHandler handler = new MessageHandler(this.getCallbackLooper());
         handler.setOnBuildConnectListener(new DataBuildConnectListener(this, callback));
         handler.setOnHTTPStatusListener(new DataHttpStatusListener(this, this.context, url, callback));
         handler.setOnReDirectListener(new DataRedirectListener(this, redirectUrl));
         handler.setOnProcessCompleteListener(new DataCompleteListener(this, callback, data, redirectUrl));
         // No update listener is registered for data fetches, so onUpdate is never called on this
         // path.
         handler.setOnProcessErrorListener(new DataErrorListener(this, callback));
         CNetHttpTransfer.getInstance().setSleepTime(this.getSleepTime());
         CNetHttpTransfer.getInstance().setConnectTimeout(this.getConnectTimeout());
         CNetHttpTransfer.getInstance().setReadTimeout(this.getReadTimeout());
         CNetHttpTransfer.getInstance().netGetData(url, data, this.getRequestHeaders(), handler, this.context);
      }
   }

   @Override
   public InputStream openStream(String url, int option) {
      return this.openStream(url, option, (DownloadProgressListener)null);
   }

   public InputStream openStream(String url, int option, DownloadProgressListener listener) {
      // The option argument is replaced by -1.
      byte[] bytes = this.fetchDataSync(url, -1, listener);
      // A null byte array gives a null stream; otherwise the bytes are served from memory through
      // a buffered stream.
      return (InputStream)(bytes != null?new BufferedInputStream(new ByteArrayInputStream(bytes)):null);
   }
}
