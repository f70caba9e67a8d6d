/*
 * Appends each redirect URL to the StringBuilder that the completion listener later passes to
 * onComplete; owner is stored but not used here.
 */
package com.baidu.shucheng.service.updatemgr.download;

import com.baidu.netprotocol.netengine.MessageHandler;

class RedirectListener implements MessageHandler.OnReDirectListener {
	final HttpDownloader owner;
	final StringBuilder builder;

	RedirectListener(HttpDownloader owner, StringBuilder builder) {
		this.owner = owner;
		this.builder = builder;
	}

	@Override
	public void onReDirectListener(int uid, String newUrl) {
		builder.append(newUrl);
	}
}
