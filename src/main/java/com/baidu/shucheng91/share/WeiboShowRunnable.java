/*
 * Runnable that calls the dialog's handleBack(true) when run, as WeiboHandler does for a message.
 */
package com.baidu.shucheng91.share;

class WeiboShowRunnable
  implements Runnable
{
  final WeiboDialog dialog;

  WeiboShowRunnable(WeiboDialog paramWeiboDialog)
  {
    this.dialog = paramWeiboDialog;
  }

  @Override
  public void run()
  {
    this.dialog.handleBack(true);
  }
}
