/*
 * Handler that, on any message, decodes the downloaded icon file and shows it in the image view,
 * scaled to the width and height of the default bitmap it was given. It does nothing when the file
 * is missing, the reference bitmap is null or recycled, the view is null, or the file does not
 * decode.
 */
package com.baidu.shucheng91.plugin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.BitmapUtils;

import java.io.File;

final class PluginIconHandler extends Handler {

    final File file;
    /**
     * Reference bitmap; only its dimensions are used, as the scaling target.
     */
    final Bitmap bitmap;
    final ImageView imageView;

    PluginIconHandler(File file, Bitmap bitmap, ImageView imageView) {
        this.file = file;
        this.bitmap = bitmap;
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (file != null && file.exists() && file.isFile()
                && !BitmapUtils.isBitmapNullOrRecycled(bitmap)
                && imageView != null) {
            BitmapDrawable tempDrawable = new BitmapDrawable(
                    ApplicationInit.appContext.getResources(),
                    file.getAbsolutePath());
            if (tempDrawable != null && tempDrawable.getBitmap() != null
                    && !BitmapUtils.isBitmapNullOrRecycled(bitmap)) {
                // The last argument turns on filtering while scaling.
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(
                        tempDrawable.getBitmap(), bitmap.getWidth(),
                        bitmap.getHeight(), true);
                imageView.setImageBitmap(scaleBitmap);
            }
        }
    }
}
