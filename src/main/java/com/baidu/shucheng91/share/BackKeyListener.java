/*
 * Closes the share menu when the back key is pressed on its dialog, removing dialog 0 and
 * finishing the activity.
 */
package com.baidu.shucheng91.share;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final ShareMenuActivity activity;

  BackKeyListener(ShareMenuActivity paramShareMenuActivity)
  {
    this.activity = paramShareMenuActivity;
  }

  @Override
  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 is KeyEvent.KEYCODE_BACK; returning true consumes it, and any other key returns
    // false so the dialog handles it normally.
    if (paramKeyEvent.getKeyCode() == 4) {
      this.activity.removeDialog(0);
      this.activity.finish();
      return true;
    }
    return false;
  }
}
