/*
 * Dispatches taps on the share menu's buttons to a share channel. Each tap first clears
 * shouldFinish and shows the waiting indicator, then picks a path by view id. For the Weixin,
 * Weixin circle and QQ buttons, setupStatusBarView must return true. Editable data is tagged with
 * the channel and sent to ShareActivity, which replaces this activity, while non-editable data
 * gets a source parameter appended and is shared directly. Sina, SMS and email each have their own
 * path.
 */
package com.baidu.shucheng91.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.AccountManager;
import com.baidu.shucheng91.share.helper.QqShareHelper;
import com.baidu.shucheng91.share.helper.SinaShareHelper;

class ShareMenuClickListener
  implements View.OnClickListener
{
  final ShareMenuActivity activity;

  ShareMenuClickListener(ShareMenuActivity paramShareMenuActivity)
  {
    this.activity = paramShareMenuActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    // Reset on every tap; only the direct QQ path sets it back to true.
    this.activity.shouldFinish = false;
    this.activity.showWaitingWithFlag(true, 1);
    switch (paramView.getId()) {
    default:
      return;
    case R.id.share_to_weixin_circle:
      if (!this.activity.setupStatusBarView()) {
        return;
      }
      // Editable data gets "weixinCircle" as its extra, is serialized into the intent under
      // "shareData", and this activity finishes once ShareActivity is started.
      if (this.activity.shareData.isEditable()) {
        this.activity.shareData.setExtra("weixinCircle");
        Bundle localBundle = new Bundle();
        localBundle.putSerializable("shareData", this.activity.shareData);
        Intent localIntent = new Intent(this.activity, ShareActivity.class);
        localIntent.putExtras(localBundle);
        this.activity.startActivity(localIntent);
        this.activity.finish();
        return;
      }
      this.activity.appendContent(this.activity.shareData, "&source=weixin");
      // Type 1 is the circle target; the Weixin button below uses type 0 with the same appended
      // parameter.
      this.activity.shareWithType(this.activity.shareData, 1);
      return;
    case R.id.share_to_msg:
      // Without a logged-in account the SMS share is not attempted and setupWindow is called
      // instead.
      if (!AccountManager.getInstance().isLoggedIn()) {
        this.activity.setupWindow();
        return;
      }
      this.activity.shareViaSms();
      return;
    case R.id.share_to_sina:
      if (!this.activity.setupStatusBarView()) {
        return;
      }
      SinaShareHelper.share(this.activity, this.activity.shareData);
      return;
    case R.id.share_to_email:
      // SENDTO with a bare "mailto:" URI offers only apps that handle mail; the recipient list is
      // empty, so the user fills it in. The activity finishes right after launching the chooser.
      Intent localIntent1 = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
      localIntent1.putExtra("android.intent.extra.EMAIL", new String[0]);
      localIntent1.putExtra("android.intent.extra.TEXT", this.activity.shareData.getContent());
      this.activity.startActivity(Intent.createChooser(localIntent1, null));
      this.activity.finish();
      return;
    case R.id.share_to_weixin:
      if (!this.activity.setupStatusBarView()) {
        return;
      }
      if (this.activity.shareData.isEditable()) {
        this.activity.shareData.setExtra("weixin");
        Bundle localBundle = new Bundle();
        localBundle.putSerializable("shareData", this.activity.shareData);
        Intent localIntent = new Intent(this.activity, ShareActivity.class);
        localIntent.putExtras(localBundle);
        this.activity.startActivity(localIntent);
        this.activity.finish();
        return;
      }
      this.activity.appendContent(this.activity.shareData, "&source=weixin");
      this.activity.shareWithType(this.activity.shareData, 0);
      return;
    // The QQ case has no body inside the switch and falls through to the code after it.
    case R.id.share_to_qq:
    }
    if (!this.activity.setupStatusBarView()) {
      return;
    }
    if (this.activity.shareData.isEditable())
    {
      this.activity.shareData.setExtra("qq");
      Bundle localBundle = new Bundle();
      localBundle.putSerializable("shareData", this.activity.shareData);
      Intent localIntent = new Intent(this.activity, ShareActivity.class);
      localIntent.putExtras(localBundle);
      this.activity.startActivity(localIntent);
      this.activity.finish();
      return;
    }
    // Set only on this direct QQ share, before QqShareHelper starts.
    this.activity.shouldFinish = true;
    this.activity.appendContent(this.activity.shareData, "&source=qq");
    QqShareHelper.startShare(this.activity, this.activity.shareData);
  }
}
