/*
 * Records redirect URLs for a data fetch into a builder that DataCompleteListener later reads as
 * the final URL.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnReDirectListener;

class DataRedirectListener implements OnReDirectListener {
   final NetDownloader downloader;
   final StringBuilder builder;

   DataRedirectListener(NetDownloader downloader, StringBuilder builder) {
      this.downloader = downloader;
      this.builder = builder;
   }

   @Override
   public void onReDirectListener(int sessionId, String url) {
      // Each redirect appends, so the builder holds every redirect URL in arrival order.
      this.builder.append(url);
   }
}
