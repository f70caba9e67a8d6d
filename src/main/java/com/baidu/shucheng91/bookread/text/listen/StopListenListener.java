/*
 * Dialog button listener that confirms leaving listen mode. Clicking calls stopAndReset, which
 * hides the TTS view, stops playback and releases the player.
 */
package com.baidu.shucheng91.bookread.text.listen;

import android.content.DialogInterface;

class StopListenListener implements DialogInterface.OnClickListener
{
  final TtsController controller;

  StopListenListener(TtsController controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.controller.stopAndReset();
  }
}
