/*
 * Handles the reply to SharePanel.sendShareRequest, updating the panel's static share state and
 * showing a toast on success.
 */
package com.baidu.shucheng91.share;

import com.baidu.netprotocol.ActionBean;
import com.baidu.netprotocol.netreader.BDWXResponse;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.imagecache.LoadOptions;
import com.baidu.shucheng91.common.imagecache.ResultCallback;
import com.nd.android.pandareaderlib.util.Logger;

final class ShareResponseCallback
  implements ResultCallback<BDWXResponse>
{
  @Override
  public void onError(int paramInt1, int paramInt2, LoadOptions paramLoadOptions)
  {
    // An error still counts as shared; the first code is logged.
    SharePanel.hasShared = true;
    Logger.error(Integer.valueOf(paramInt1));
  }

  @Override
  public void onSuccess(int paramInt, BDWXResponse paramBDWXResponse, LoadOptions paramLoadOptions)
  {
    // Only a non-null reply with code 0 is used; any other reply changes nothing. A null
    // ActionBean stops after hasShared is set.
    if ((paramBDWXResponse != null) && (paramBDWXResponse.getCode() == 0))
    {
      SharePanel.hasShared = true;
      ActionBean localActionBean = ActionBean.getIns(paramBDWXResponse.getResult());

      if (localActionBean == null)
        return;
      // A limit of 0 or more saves today's flag as allowed, and -1 or lower saves it as not
      // allowed, which isShareAllowedToday then reports.
      if (localActionBean.getLimit() > -1)
        SharePanel.saveShareAllowedToday(ApplicationInit.appContext, true);
      else
        SharePanel.saveShareAllowedToday(ApplicationInit.appContext, false);
      // Uses the server's message if present, else the default success string.
      if (localActionBean.getMessage() != null)
        SharePanel.shareMessage = localActionBean.getMessage();
      else
        SharePanel.shareMessage = ApplicationInit.appContext.getString(R.string.sharepannel_suc);
      Toaster.showShort(SharePanel.shareMessage);
    }
  }
}
