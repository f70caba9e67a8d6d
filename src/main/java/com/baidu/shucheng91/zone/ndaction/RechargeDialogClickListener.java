/*
 * Positive-button listener for the recharge hint dialog: dismisses the dialog, then opens the pay
 * dialog through the action held by the RechargeHandler.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;

class RechargeDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final RechargeHandler handler;
	
	RechargeDialogClickListener(RechargeHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.action.showPayDialog();
	}
}
