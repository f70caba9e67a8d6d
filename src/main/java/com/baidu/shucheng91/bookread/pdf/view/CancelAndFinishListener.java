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
final class CancelAndFinishListener implements DialogInterface.OnClickListener {
	final Context context;

	/**
	 * Saves the argument, toward use by {@link #onClick(DialogInterface, int)}.
	 * 
	 * @param context the context. 上下文。
	 */
	CancelAndFinishListener(Context context) {
		this.context = context;
	}

	/**
	 * Responds to clicks on a dialog.  响应在对话框中的点击。
	 * 
	 * @param dialog the clicked dialog.  被点击对话框。
	 * @param which not used.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Same behaviour as CancelFinishListener: cancel the dialog, then finish an
		// OpenFileActivity.
		dialog.cancel();
        if (context != null && context instanceof OpenFileActivity) {
            ((OpenFileActivity)context).finish();
        }
	}
}
