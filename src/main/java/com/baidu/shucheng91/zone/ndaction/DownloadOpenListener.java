/*
 * Dialog button listener that decides where a chosen download goes. If a handler was given, it
 * posts the DownloadData to that handler. Otherwise the numeric "file_extension" parameter and the
 * current activity decide the route. Extensions 12, 14, 15 and 16 open NewDownloadPanel when the
 * activity is a TextViewerActivity, and otherwise are added straight to the download service
 * through a DownloadServiceCallback. Any other case opens DownloadPanel with the data as a
 * Parcelable extra.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.content.Context;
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

class DownloadOpenListener implements DialogInterface.OnClickListener {
    final DownloadNdAction action;
    final NdActionHandler handler;
    final DownloadData data;
    final NdActionData2 params;

    DownloadOpenListener(DownloadNdAction parent, NdActionHandler obj, DownloadData task, NdActionData2 param) {
        action = parent;
        handler = obj;
        data = task;
        params = param;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A handler takes priority over every panel route; its listener receives the DownloadData
        // through onResult as a MESSAGE_RESULT message.
        if (handler != null) {
            Message message = new Message();
            message.what = NdActionHandler.MESSAGE_RESULT;
            message.obj = data;
            handler.sendMessage(message);
        } else if (NumberChecker.isNumber(params.getParam("file_extension"))
                && (Integer.parseInt(params.getParam("file_extension")) == 12 || Integer.parseInt(params.getParam("file_extension")) == 14
                        || Integer.parseInt(params.getParam("file_extension")) == 15 || Integer.parseInt(params.getParam("file_extension")) == 16)) {
            if (action.getActivity() != null && (action.getActivity() instanceof TextViewerActivity)) {
                Intent intent = new Intent(action.getActivity(), NewDownloadPanel.class);
                intent.putExtra("download_data", (Parcelable) data);
                action.getActivity().startActivity(intent);
            } else {
                // The callback keeps this listener and reads its data after the service connects,
                // so this branch starts the download without showing any panel.
                DownloadServiceCallback callback = new DownloadServiceCallback(this);
                ServiceHelper.getInstance().bindService(action.getActivity().getApplicationContext(), DownloadManagerService.class, null, callback, Context.BIND_AUTO_CREATE, true);
            }

        } else {
            // Reached whenever the file_extension check above fails.
            Intent intent = new Intent(action.getActivity(), DownloadPanel.class);
            intent.putExtra("download_data", (Parcelable) data);
            action.getActivity().startActivity(intent);
        }
    }
}
