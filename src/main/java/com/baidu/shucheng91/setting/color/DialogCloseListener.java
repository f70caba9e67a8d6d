/*
 * Dialog button handler that dismisses the dialog whichever button index was pressed, and leaves
 * every setting unchanged.
 */
package com.baidu.shucheng91.setting.color;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {

	final ColorSetting setting;
	
	DialogCloseListener(ColorSetting setting) {
		this.setting = setting;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
