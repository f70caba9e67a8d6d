/*
 * Cancel listener that calls removeDialog on the SettingOther activity with the dialog id given at
 * construction, one listener per dialog.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class SettingDialogCancelListener implements DialogInterface.OnCancelListener {

	private final SettingOther activity;
	private final int dialogId;

	SettingDialogCancelListener(SettingOther activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.removeDialog(dialogId);
	}
}
