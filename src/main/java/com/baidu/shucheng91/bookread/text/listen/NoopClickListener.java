/*
 * Dialog button listener whose click does nothing; it serves as the cancel button of the voice
 * download prompt.
 */
package com.baidu.shucheng91.bookread.text.listen;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener
{
  final TtsController controller;

  NoopClickListener(TtsController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
