/*
 * Collects redirect URLs for a file download into the builder that FileCompleteListener later
 * reports.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnReDirectListener;

class FileRedirectListener implements OnReDirectListener {
   final NetDownloader downloader;
   final StringBuilder builder;

   FileRedirectListener(NetDownloader downloader, StringBuilder builder) {
      this.downloader = downloader;
      this.builder = builder;
   }

   @Override
   public void onReDirectListener(int sessionId, String url) {
      // Appends once per redirect, so several redirects are joined in order.
      this.builder.append(url);
   }
}
