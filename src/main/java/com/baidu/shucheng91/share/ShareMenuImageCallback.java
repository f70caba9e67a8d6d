/*
 * Finishes an image-then-share step for ShareMenuActivity: once the image load reports back, the
 * drawable, if any, becomes the share thumbnail, and a ShareHelper created on the activity shares
 * the data with the stored type.
 */
package com.baidu.shucheng91.share;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.shucheng.search.wxapi.ShareHelper;
import com.baidu.shucheng91.common.imagecache.DrawableCallback;
import com.baidu.shucheng91.share.helper.ShareData;

class ShareMenuImageCallback
  implements DrawableCallback
{
  final ShareMenuActivity activity;
  final ShareData data;
  /**
   * Share type passed unchanged to ShareHelper.share.
   */
  final int type;

  ShareMenuImageCallback(ShareMenuActivity paramShareMenuActivity, ShareData paramShareData, int paramInt)
  {
    this.activity = paramShareMenuActivity;
    this.data = paramShareData;
    this.type = paramInt;
  }

  @Override
  public void onDrawableLoaded(int paramInt, Drawable paramDrawable, String paramString)
  {
    // A null drawable means no image, and sharing continues without a thumbnail; a non-null
    // drawable must be a BitmapDrawable.
    if (paramDrawable != null)
      this.data.setThumbnail(((BitmapDrawable)paramDrawable).getBitmap());
    ShareHelper.create(this.activity).share(this.data, this.type);
  }
}
