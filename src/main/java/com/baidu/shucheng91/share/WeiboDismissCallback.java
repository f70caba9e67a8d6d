package com.baidu.shucheng91.share;

import com.baidu.shucheng91.util.PageTurnCallback;

/**
 * A swipe to the right goes back, as the back key does.
 */
class WeiboDismissCallback
  implements PageTurnCallback
{
  final WeiboDialog dialog;

  WeiboDismissCallback(WeiboDialog paramWeiboDialog)
  {
    this.dialog = paramWeiboDialog;
  }

  @Override
  public boolean canTurnPage()
  {
    return this.dialog.handleBackKey();
  }
}
