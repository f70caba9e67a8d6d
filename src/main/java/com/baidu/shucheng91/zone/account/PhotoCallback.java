/*
 * Receives the cropped avatar bitmap, then the upload outcome as a code and result string.
 */
package com.baidu.shucheng91.zone.account;

import android.graphics.Bitmap;

public interface PhotoCallback {
    void onBitmapCropped(Bitmap bitmap);

    void onPhotoResult(int code, String result);
}
