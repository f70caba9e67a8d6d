package com.baidu.shucheng91.share;

import com.baidu.shucheng91.util.PageTurnCallback;

/**
 * A page turn is allowed only while the dialog can be dismissed.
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
    return this.dialog.isDismissable();
  }
}
