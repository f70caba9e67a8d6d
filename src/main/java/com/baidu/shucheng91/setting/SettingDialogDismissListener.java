/*
 * Dismiss listener that calls removeDialog on the SettingOther activity with its stored dialog id;
 * it fires on every dismissal, including one caused by cancel.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class SettingDialogDismissListener implements DialogInterface.OnDismissListener {

	private final SettingOther activity;
	private final int dialogId;

	SettingDialogDismissListener(SettingOther activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.removeDialog(dialogId);
	}
}
