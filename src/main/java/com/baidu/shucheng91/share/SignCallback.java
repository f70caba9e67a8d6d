/*
 * Receives the sign-in result that SharePanel.startDismiss passes on and ends the waiting
 * indicator that startDismiss showed.
 */
package com.baidu.shucheng91.share;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.zone.login.UserInfoManager;
import com.baidu.shucheng91.zone.ndaction.WXResponseListener;

class SignCallback
  implements WXResponseListener
{
  final SharePanel panel;

  SignCallback(SharePanel paramSharePanel)
  {
    this.panel = paramSharePanel;
  }

  @Override
  public void onWXNewStatus(BDWXResponse paramBDWXResponse)
  {
    // A successful sign records the current time as the last sign time and notifies user info
    // listeners before hiding the waiting indicator; the reply's message is toasted only when
    // non-null.
    NdDataHelper.setLastSignTime(System.currentTimeMillis());
    UserInfoManager.notifyUserInfoChanged();
    ((BaseActivity)this.panel.activity).hideWaiting();
    if (paramBDWXResponse.getMsg() != null)
      Toaster.showShort(paramBDWXResponse.getMsg());
  }

  /**
   * The argument is ignored; startDismiss passes null here.
   */
  @Override
  public void onWXOldStatus(BDWXResponse paramBDWXResponse)
  {
    ((BaseActivity)this.panel.activity).hideWaiting();
  }
}
