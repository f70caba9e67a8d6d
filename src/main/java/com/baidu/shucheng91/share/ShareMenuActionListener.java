/*
 * Reacts to the tip shown by the share menu: cancel or the back key finishes the activity, and
 * confirm calls setupWindow.
 */
package com.baidu.shucheng91.share;

import android.view.KeyEvent;

import com.baidu.shucheng91.tip.TipListener;

class ShareMenuActionListener
  implements TipListener
{
  final ShareMenuActivity activity;

  ShareMenuActionListener(ShareMenuActivity paramShareMenuActivity)
  {
    this.activity = paramShareMenuActivity;
  }

  @Override
  public void onCancel()
  {
    this.activity.finish();
  }

  @Override
  public void onConfirm()
  {
    this.activity.setupWindow();
  }

  @Override
  public void onKey(int paramInt, KeyEvent paramKeyEvent)
  {
    // Only key code 4 (KEYCODE_BACK) falls past the switch to finish; any other key returns at
    // default.
    switch (paramInt)
    {
    default:
      return;
    case 4:
    }
    this.activity.finish();
  }
}
