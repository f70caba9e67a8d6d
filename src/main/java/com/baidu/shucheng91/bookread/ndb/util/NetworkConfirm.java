/*
 * Gates a network action on user consent. If the stored network mode is already 2, the callback
 * gets true at once. Otherwise a dialog with enable, continue and cancel buttons appears, and the
 * two listener classes deliver the answer later through the same callback.
 */
package com.baidu.shucheng91.bookread.ndb.util;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareaderlib.parser.ndb.ParseCallback;
import com.nd.android.pandareaderlib.util.ReaderSetup;

/**
 * 联网确认
 */
public class NetworkConfirm {

	public static void confirmNetwork(Context context, ParseCallback<Boolean> callback) {
		int netMode = ReaderSetup.getNetworkMode(context);
		if (netMode == 2) {
			callback.onSuccess(true);
		} else {
			// From here on the callback fires from a dialog listener after the user acts, not
			// before this method returns.
			DialogBuilder builder = new DialogBuilder(context);
			builder.setTitle(R.string.label_confirm);
			builder.setMessage(R.string.label_confirm_network);
			builder.setOnCancelListener(new NetworkCancelListener(callback));
			DialogInterface.OnClickListener clickListener = new NetworkClickListener(callback, context);
			builder.setPositiveButton(R.string.label_enable_network, clickListener);
			builder.setNeutralButton(R.string.label_continue, clickListener);
			builder.setNegativeButton(R.string.cancel, clickListener);
			builder.show();
		}
	}

	/**
	 * Has an empty body, so the call NetworkClickListener makes before reporting true changes no
	 * state.
	 */
	static void reset() {
	}

}
