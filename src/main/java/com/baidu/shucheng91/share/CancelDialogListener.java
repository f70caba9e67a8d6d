/*
 * Dialog button handler that cancels the dialog and then finishes the share menu activity,
 * whichever button was pressed.
 */
package com.baidu.shucheng91.share;

import android.content.DialogInterface;

class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final ShareMenuActivity activity;

  CancelDialogListener(ShareMenuActivity paramShareMenuActivity)
  {
    this.activity = paramShareMenuActivity;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The dialog is cancelled before its activity is finished.
    paramDialogInterface.cancel();
    this.activity.finish();
  }
}
