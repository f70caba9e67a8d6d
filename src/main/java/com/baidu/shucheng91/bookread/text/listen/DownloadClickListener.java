/*
 * Dialog button listener that passes its engine to the controller's downloadVoice when clicked.
 * The controller requests a download only if that engine is not ready.
 */
package com.baidu.shucheng91.bookread.text.listen;

import android.content.DialogInterface;

import com.baidu.shucheng.tts.BaseTtsEngine;

class DownloadClickListener implements DialogInterface.OnClickListener
{
  final TtsController controller;
  final BaseTtsEngine candidate;

  DownloadClickListener(TtsController controller, BaseTtsEngine candidate)
  {
    this.controller = controller;
    this.candidate = candidate;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.controller.downloadVoice(this.candidate);
  }
}
