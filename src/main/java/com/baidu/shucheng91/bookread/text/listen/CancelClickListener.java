/*
 * Dialog button listener whose click does nothing; it only keeps a reference to the controller it
 * was built with.
 */
package com.baidu.shucheng91.bookread.text.listen;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
  final TtsController controller;

  CancelClickListener(TtsController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
