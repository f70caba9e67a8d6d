package com.baidu.shucheng91.bookread.pdf.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.plugin.PlugInDetailActivity;

/**
 * Finishes the context if it is a file-opening activity, then opens a plug-in
 * detail activity from that context. The method {@link #onClick(DialogInterface,
 * int)} is an implementation of the method of the same name in the interface
 * {@link DialogInterface.OnClickListener}.
 */
final class OpenPlugInDetailListener implements DialogInterface.OnClickListener {
	final Context context;
	final String filePath;
	final int offset;
	
	/**
	 * Saves the arguments, towards access by {@link #onClick(DialogInterface,
	 * int)}.
	 * 
	 * @param context the current context.
	 * @param filePath the file path. 文件路径。
	 * @param offset the section offset.
	 */
	OpenPlugInDetailListener(Context context, String filePath, int offset) {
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
        // The dialog is dismissed and the OpenFileActivity finished before the detail activity
        // launches from that same context.
        dialog.dismiss();
        if (context != null && context instanceof OpenFileActivity) {
        	((OpenFileActivity)context).finish();
        }
    	Intent i = new Intent(context, PlugInDetailActivity.class);
    	i.putExtra("type", 1);
    	i.putExtra("file_path", filePath);
    	i.putExtra("offset", offset);
        ((Activity)context).startActivityForResult(i, 5301);
    }
}
