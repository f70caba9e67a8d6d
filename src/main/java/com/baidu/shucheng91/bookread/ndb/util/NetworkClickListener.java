/*
 * Maps the network confirmation dialog's buttons onto the callback it shares with
 * NetworkCancelListener: the negative button reports false, and any other button reports true.
 */
package com.baidu.shucheng91.bookread.ndb.util;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.android.pandareaderlib.parser.ndb.ParseCallback;
import com.nd.android.pandareaderlib.util.ReaderSetup;

final class NetworkClickListener implements DialogInterface.OnClickListener {

	final ParseCallback callback;
	final Context context;

	NetworkClickListener(ParseCallback callback, Context context) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			callback.onSuccess(false);
		} else {
			// Only the positive button stores network mode 2, which makes later confirmNetwork
			// calls skip the dialog; the neutral button lets this one action proceed without
			// changing the mode.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				ReaderSetup.setNetworkMode(context, 2);
			}
			NetworkConfirm.reset();
			callback.onSuccess(true);
		}
	}

}
