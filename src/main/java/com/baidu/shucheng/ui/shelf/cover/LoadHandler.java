/*
 * Takes message 0 from CoverLoadTask and runs loadCover again for the carried item with force
 * false, so no further background load is queued; exceptions are logged.
 */
package com.baidu.shucheng.ui.shelf.cover;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.util.Logger;

class LoadHandler extends Handler {
	final BookShelfLoader loader;

	LoadHandler(BookShelfLoader loader) {
		this.loader = loader;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			try {
				final LoadMessage lm = (LoadMessage) msg.obj;
				this.loader.loadCover(lm.item, lm.view, false, lm.callback);
			} catch (Exception ex) {
				Logger.e(ex);
			}
			return;
		default:
			return;
		}
	}
}
