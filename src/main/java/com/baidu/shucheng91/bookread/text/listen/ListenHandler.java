/*
 * Handles delayed messages for the controller. Message 0 calls onPlaybackError with null, which
 * continues reading on the next page; any other message gets the default handling.
 */
package com.baidu.shucheng91.bookread.text.listen;

import android.os.Handler;
import android.os.Message;

class ListenHandler extends Handler
{
  final TtsController controller;

  ListenHandler(TtsController controller)
  {
    this.controller = controller;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
      case 0:
        this.controller.ttsListener.onPlaybackError(null);
        break;
      default:
        super.handleMessage(msg);
    }
  }
}
