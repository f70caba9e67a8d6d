package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.shucheng91.OpenFileActivity;

/**
 * Cancels a dialog box, and if the context is an open file activity, finishes
 * that activity. The method {@link #onClick(DialogInterface, int)} is an
 * implementation of the method of the same name in the interface
 * {@link DialogInterface.OnClickListener}.
 */
final class CancelFinishListener implements DialogInterface.OnClickListener {
	final Context context;

	/**
	 * Saves the argument, towards use by
	 * {@link #onClick(DialogInterface, int)}.
	 * 
	 * @param context the current execution context, which may be an open file
	 * activity.
	 */
	CancelFinishListener(Context context) {
		this.context = context;
	}

	/**
	 * Responds to clicks on a dialog box. 响应在对话框中的点击。
	 * 
	 * @param dialog the clicked dialog. 点击的对话框。
	 * @param which not used.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is cancelled before finishing, so its cancel listener runs before the
		// activity closes.
		dialog.cancel();
		// The null check is redundant with instanceof, which is already false for null; other
		// context types only see the dialog cancelled.
		if (context != null && context instanceof OpenFileActivity) {
			((OpenFileActivity) context).finish();
		}
	}
}
