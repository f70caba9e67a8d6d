/*
 * On any dismissal of a dialog, whether by button, back key or code, asks the settings screen to
 * remove the dialog registered under the stored id.
 */
package com.baidu.shucheng91.setting.color;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

	final ColorSetting setting;
	final int dialogId;
	
	DialogDismissListener(ColorSetting setting, int dialogId) {
		this.setting = setting;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		setting.removeDialog(dialogId);
	}

}
