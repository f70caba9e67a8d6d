/*
 * Any message, whatever its what or data, calls handleBack(true) on the dialog, on the thread of
 * this handler's looper.
 */
package com.baidu.shucheng91.share;

import android.os.Handler;
import android.os.Message;

class WeiboHandler
  extends Handler
{
  final WeiboDialog dialog;

  WeiboHandler(WeiboDialog paramWeiboDialog)
  {
    this.dialog = paramWeiboDialog;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    this.dialog.handleBack(true);
  }
}
