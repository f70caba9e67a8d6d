package com.baidu.shucheng91.bookread.pdf.view;

import android.os.AsyncTask;

import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.plugin.PlugInCallback;
import com.baidu.shucheng91.plugin.PlugInUtils;

/**
 * Installs a plug-in in the background, then opens the PDF viewer. The methods
 * {@link #doInBackground(Integer...)}, {@link #onPostExecute(Boolean)} are
 * implementations of the methods of the same names in {@link AsyncTask}.
 */
class PluginInstallTask extends AsyncTask<Integer, Void, Boolean> {
	final PluginInstallClickListener launcher;
	
	/**
	 * Saves the argument, toward use by the class's methods.
	 * 
	 * @param launcher the launcher.  启动程序。
	 */
	PluginInstallTask(PluginInstallClickListener launcher) {
		this.launcher = launcher;
	}

	/**
	 * Installs a plug-in in a background thread.
	 */
	@Override
	protected Boolean doInBackground(Integer... params) {
		// Runs on a worker thread, so it must not touch views.
		return installPlugin(params);
	}

	/**
	 * Responds to the completion of the plug-in installation.
	 * 
	 * @param result the installation result.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		onInstallFinished(result);
	}
	
	/**
	 * Performs the install operation 执行安装操作
	 * 
	 * @param params unused parameters to the operation
	 * @return always {@code true}
	 */
	protected Boolean installPlugin(Integer... params) {
        // Type 1 matches the "type" extra that OpenPlugInDetailListener sends. With a null
        // callback no progress comes back, and the return value is always true, so failures cannot
        // be seen here.
        PlugInUtils.installByType(1, (PlugInCallback) null);
        return true;
	}
	
	/**
	 * Responds to the completion of the installation operation. Launches a PDF
	 * viewer activity from the listener's context, then finishes that context
	 * if it is an open file activity.
	 * 
	 * @param success the installation result.
	 */
	protected void onInstallFinished(Boolean success) {
		super.onPostExecute(success);
		// The viewer opens whatever the result, and the opening activity is finished only after
		// the launch, so the context is still live when it is used.
		PdfViewActivity.open(launcher.context, launcher.filePath, launcher.offset);
        if (launcher.context != null && launcher.context instanceof OpenFileActivity) {
            ((OpenFileActivity)(launcher.context)).finish();
        }
	}
}
