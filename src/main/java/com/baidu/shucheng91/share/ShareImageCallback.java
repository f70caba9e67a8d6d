/*
 * Receives the image loaded by SharePanel.loadImageAndShare, attaches it as the share thumbnail,
 * then hands the data to ShareHelper with the stored share type.
 */
package com.baidu.shucheng91.share;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.shucheng.search.wxapi.ShareHelper;
import com.baidu.shucheng91.common.imagecache.DrawableCallback;
import com.baidu.shucheng91.share.helper.ShareData;

class ShareImageCallback
  implements DrawableCallback
{
  final SharePanel panel;
  final ShareData data;
  /**
   * Share type from the panel's click listener: 0 for the Weixin button, 1 for the Weixin circle
   * button.
   */
  final int type;

  ShareImageCallback(SharePanel paramSharePanel, ShareData paramShareData, int paramInt)
  {
    this.panel = paramSharePanel;
    this.data = paramShareData;
    this.type = paramInt;
  }

  @Override
  public void onDrawableLoaded(int paramInt, Drawable paramDrawable, String paramString)
  {
    // A failed load gives a null drawable, and the share still goes ahead without a thumbnail; a
    // non-null drawable must be a BitmapDrawable.
    if (paramDrawable != null)
      this.data.setThumbnail(((BitmapDrawable)paramDrawable).getBitmap());
    ShareHelper.create(this.panel.activity).share(this.data, this.type);
  }
}
