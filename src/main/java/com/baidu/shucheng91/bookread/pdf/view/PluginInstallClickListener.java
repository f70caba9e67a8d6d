package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Launches a task to install a plug-in. The method {@link #onClick(DialogInterface,
 * int)} is an implementation of the method of the same name in the interface
 * {@link DialogInterface.OnClickListener}.
 */
final class PluginInstallClickListener implements
		DialogInterface.OnClickListener {
	final Context context;
	final String filePath;
	final int offset;
	
	/**
	 * Saves the arguments, towards use by {@link #onClick(DialogInterface, int)}.
	 * 
	 * @param context the current context.
	 * @param filePath the file path. 文件路径。
	 * @param offset the offset.
	 */
	PluginInstallClickListener(Context context, String filePath, int offset) {
		this.context = context;
		this.filePath = filePath;
		this.offset = offset;
	}

	/**
	 * Responds to a dialog clicks.  响应对话框点击。
	 * 
	 * @param dialog the clicked dialog.  被点击对话框。
	 * @param which not used.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new task is created on each click, so clicking twice starts two installs. The listener
		// itself is handed over so the task can read the context, path and offset.
		new PluginInstallTask(this).execute();
	}
}
