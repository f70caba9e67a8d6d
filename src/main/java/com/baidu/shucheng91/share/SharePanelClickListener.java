/*
 * Handles taps on the share panel. The first tap disables further clicks and dismisses the panel,
 * then the button's id picks the action. Sina shares through SinaShareHelper after a network
 * check, and the sign button calls startDismiss. The two Weixin buttons either open ShareActivity
 * with editable data or load the image and share with type 0 or 1. The top view has no case, so a
 * tap there only dismisses the panel.
 */
package com.baidu.shucheng91.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.share.helper.SinaShareHelper;

class SharePanelClickListener
  implements View.OnClickListener
{
  final SharePanel panel;

  SharePanelClickListener(SharePanel paramSharePanel)
  {
    this.panel = paramSharePanel;
  }

  @Override
  public void onClick(View paramView)
  {
    if (!this.panel.clickEnabled) {
      return;
    }
    // Cleared before dismiss so that repeated taps are ignored.
    this.panel.clickEnabled = false;
    this.panel.dismiss();
    switch (paramView.getId()) {
    case R.id.sina:
      // Marks a Sina share for SharePanel.onDismiss, which then leaves the host activity alone.
      this.panel.sharingSina = true;
      if (this.panel.checkNetwork()) {
        SinaShareHelper.share(this.panel.activity, this.panel.shareData);
      }
      return;
    case R.id.buttonSign:
      this.panel.startDismiss();
      return;
    case R.id.weixin:
      // Without a Weixin client only a toast is shown; with one, the network check must pass.
      // Editable data is tagged "weixin" and handed to ShareActivity, and the host activity is not
      // finished here, unlike in ShareMenuClickListener.
      if (this.panel.weixinInstalled) {
        this.panel.sharingSina = false;
        if (this.panel.checkNetwork()) {
          if (this.panel.shareData.isEditable()) {
            this.panel.shareData.setExtra("weixin");
            Bundle localBundle = new Bundle();
            localBundle.putSerializable("shareData", this.panel.shareData);
            Intent localIntent = new Intent(this.panel.activity, ShareActivity.class);
            localIntent.putExtras(localBundle);
            this.panel.activity.startActivity(localIntent);
            return;
          }
          this.panel.loadImageAndShare(this.panel.shareData, 0);
        }
      } else {
        Toaster.showShort(this.panel.activity.getString(R.string.no_client_support));
      }
      return;
    case R.id.weixin_cyc:
      if (this.panel.weixinInstalled) {
        this.panel.sharingSina = false;
        if (this.panel.checkNetwork()) {
          if (this.panel.shareData.isEditable()) {
            this.panel.shareData.setExtra("weixinCircle");
            Bundle localBundle = new Bundle();
            localBundle.putSerializable("shareData", this.panel.shareData);
            Intent localIntent = new Intent(this.panel.activity, ShareActivity.class);
            localIntent.putExtras(localBundle);
            this.panel.activity.startActivity(localIntent);
            return;
          }
          // Type 1 marks the circle target.
          this.panel.loadImageAndShare(this.panel.shareData, 1);
        }
      } else {
        Toaster.showShort(this.panel.activity.getString(R.string.no_client_support));
      }
      return;
    default:
      return;
    }
  }
}
