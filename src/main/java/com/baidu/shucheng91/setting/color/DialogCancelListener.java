/*
 * When a dialog is cancelled, asks the settings screen to remove the dialog registered under the
 * id stored at construction.
 */
package com.baidu.shucheng91.setting.color;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	final ColorSetting setting;
	final int dialogId;
	
	DialogCancelListener(ColorSetting setting, int dialogId) {
		this.setting = setting;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		setting.removeDialog(dialogId);
	}

}
