/*
 * Handles the confirm button of the page-jump dialog. The keyboard is hidden first. An empty field
 * only shows a short toast, and dismiss is not called then. Otherwise the dialog is dismissed and
 * the raw text goes to the activity's onJumpPage hook, which is left to parse and range-check it.
 */
package com.baidu.shucheng91.common.content;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.util.AppUtils;

class JumpOkListener implements DialogInterface.OnClickListener {
	final PageButtonListener listener;
	final EditText editText;
	JumpOkListener(PageButtonListener listener, EditText editText) {
		this.listener = listener;
		this.editText = editText;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.hideSoftInputFromView(editText);
		if (TextUtils.isEmpty(editText.getText().toString())) {
			Toaster.showShort("您没有输入页码！");
		} else {
			// 点击跳转的处理
			dialog.dismiss();
			listener.activity.onJumpPage(editText.getText().toString());
		}
	}
}
