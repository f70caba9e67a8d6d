/*
 * Handles the dialog button that stops a download started from DownloadAppDialogActivity, then
 * closes the dialog and the activity.
 */
package com.baidu.shucheng91.common;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shucheng91.bookread.ndb.helper.NdbProgressHelper;
import com.baidu.shucheng91.download.DownloadNotifier;
import com.nd.android.pandareaderlib.util.Logger;

class DownloadDialogListener
  implements DialogInterface.OnClickListener
{
  final DownloadAppDialogActivity activity;

  DownloadDialogListener(DownloadAppDialogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Notification, binder and file cleanup run only when idStr is non-empty. Any exception is
    // logged so that the lines below still run.
    if (!TextUtils.isEmpty(activity.idStr)) {
      try
      {
        DownloadNotifier.getInstance().cancelNotification(activity.idStr);
        activity.binder.cancel(activity.downloadType, activity.idStr);
        NdbProgressHelper.deleteDownload(activity, activity.downloadType, activity.idStr, activity.path);
      }
      catch (Exception e)
      {
        Logger.e(e);
      }
    }
    // Runs whether or not idStr is set.
    PushAppDownloadService.cancelDownload(activity.downloadId);
    dialog.dismiss();
    activity.finish();
  }
}
