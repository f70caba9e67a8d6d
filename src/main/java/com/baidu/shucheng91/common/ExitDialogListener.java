/*
 * Handles the dialog button that only dismisses the dialog and finishes DownloadAppDialogActivity,
 * without touching any download state.
 */
package com.baidu.shucheng91.common;

import android.content.DialogInterface;

class ExitDialogListener
  implements DialogInterface.OnClickListener
{
  final DownloadAppDialogActivity activity;

  ExitDialogListener(DownloadAppDialogActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    activity.finish();
  }
}
