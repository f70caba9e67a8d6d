/*
 * Collects redirect targets for a file download by appending each new URL to the builder that
 * StringCompleteListener reports. Successive URLs are joined with no separator.
 */
package com.baidu.shucheng91.download;

import com.baidu.netprotocol.netengine.MessageHandler.OnReDirectListener;

class StringRedirectListener implements OnReDirectListener {
    final HttpDownloader downloader;
    final StringBuilder redirectUrls;

    StringRedirectListener(HttpDownloader httpDownloader, StringBuilder stringBuilder) {
        this.downloader = httpDownloader;
        this.redirectUrls = stringBuilder;
    }

    @Override
    public void onReDirectListener(int sessionId, String newUrl) {
        this.redirectUrls.append(newUrl);
    }
}
