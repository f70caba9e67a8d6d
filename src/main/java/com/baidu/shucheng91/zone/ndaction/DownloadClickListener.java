/*
 * Handles the confirm button of a download dialog. It chooses one of three routes for the prepared
 * DownloadData. If a handler is present, message 3100 carries the data back to it. Otherwise the
 * numeric "file_extension" parameter decides the route. Codes 12, 14, 15 and 16 open
 * NewDownloadPanel from a TextViewerActivity, and from any other activity they bind the download
 * service. All other codes open DownloadPanel.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ServiceHelper;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.download.DownloadManagerService;
import com.baidu.shucheng91.download.DownloadPanel;
import com.baidu.shucheng91.download.NewDownloadPanel;
import com.baidu.shucheng91.util.NumberChecker;

class DownloadClickListener implements DialogInterface.OnClickListener {
	/**
	 * Supplies the activity that the panels are started from.
	 */
	final DownloadNdAction action;
	/**
	 * When non-null, this handler replaces every UI route with a single message.
	 */
	final NdActionHandler message;
	final DownloadData data;
	/**
	 * Parsed action parameters, read only for "file_extension".
	 */
	final NdActionData2 params;
	 DownloadClickListener(DownloadNdAction action, NdActionHandler message, DownloadData data, NdActionData2 params) {
		this.action = action;
		this.message = message;
		this.data = data;
		this.params = params;
	}
	 
	@Override
	public void onClick(DialogInterface anInterface, int which) {
            // The dialog is dismissed before any route runs, so it closes even if a later step
            // throws.
            anInterface.dismiss();
            // A handler set here takes precedence, and the extension is not checked at all.
            if (message != null) {
                Message reload = new Message();
                reload.what = 3100;
                reload.obj = data;
                message.sendMessage(reload);
            } else if(NumberChecker.isNumeric(params.getParam("file_extension"))&&(Integer.parseInt(params.getParam("file_extension")) == 12 ||Integer.parseInt(params.getParam("file_extension")) == 14
                    ||Integer.parseInt(params.getParam("file_extension")) == 15||Integer.parseInt(params.getParam("file_extension")) == 16)){
                // This route is reached only when file_extension parses as a number equal to 12,
                // 14, 15 or 16. From the reader screen the newer panel opens directly.
                if (action.getActivity() != null && action.getActivity() instanceof TextViewerActivity) {
                	//在文本中点击调起的NewDownloadPanel界面
                	Intent intent = new Intent(action.getActivity(), NewDownloadPanel.class);
            		intent.putExtra("download_data", (Parcelable) data);
            		action.getActivity().startActivity(intent);
				}else {
					// From any other activity, the code binds DownloadManagerService with a
					// RemoteDownloadTask that holds this listener and its data.
					RemoteDownloadTask downloadTask = new RemoteDownloadTask(this);
					ServiceHelper.getInstance().bindService(action.getActivity().getApplicationContext(), DownloadManagerService.class, null, downloadTask, 1, true);
				}
            }  else {
                // Non-numeric or other extension codes, such as "0", fall back to the standard
                // DownloadPanel.
                Intent intent = new Intent(action.getActivity(), DownloadPanel.class);
                intent.putExtra("download_data", (Parcelable) data);
                action.getActivity().startActivity(intent);
            }
        }
}
