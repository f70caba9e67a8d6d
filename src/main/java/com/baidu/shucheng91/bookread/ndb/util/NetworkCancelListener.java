/*
 * Turns cancellation of the network confirmation dialog, such as by the back key, into a false
 * result on the callback it holds.
 */
package com.baidu.shucheng91.bookread.ndb.util;

import android.content.DialogInterface;

import com.nd.android.pandareaderlib.parser.ndb.ParseCallback;

final class NetworkCancelListener implements DialogInterface.OnCancelListener {

	final ParseCallback callback;

	NetworkCancelListener(ParseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onSuccess(false);
	}

}
