/*
 * Handles the cancel button of the page-jump dialog. It hides the soft keyboard for the number
 * field when one was given, then dismisses the dialog without calling any activity hook.
 */
package com.baidu.shucheng91.common.content;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.shucheng91.util.AppUtils;

class JumpCancelListener implements DialogInterface.OnClickListener {
	final PageButtonListener listener;
	final EditText editText;
	JumpCancelListener(PageButtonListener listener, EditText editText) {
		this.listener = listener;
		this.editText = editText;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (editText != null) {
			AppUtils.hideSoftInputFromView(editText);
		}
		dialog.dismiss();
	}
}
