/*
 * Any click on the attached view calls WeiboDialog.handleBack(false), unlike WeiboHandler and
 * WeiboShowRunnable, which pass true.
 */
package com.baidu.shucheng91.share;

import android.view.View;

class WeiboCloseListener
  implements View.OnClickListener
{
  final WeiboDialog dialog;

  WeiboCloseListener(WeiboDialog paramWeiboDialog)
  {
    this.dialog = paramWeiboDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.handleBack(false);
  }
}
