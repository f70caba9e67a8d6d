/*
 * On creation, shows the cached splash image from OperateConfig when it is available and decodes.
 * Otherwise it shows the built-in "loading_logo" drawable. It also reports how long the image
 * should be shown and drops its drawable when hidden.
 */
package com.baidu.shucheng.ui.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SplashImageView
    extends
    ImageView {

    /**
     * Default show time, replaced by the config's showingTime only when the cached splash is
     * shown.
     */
    private int imageShowTime = 100;

    public SplashImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!showCachedSplash()) {
            // Show builtin splash image.
            int imageId = getResources().getIdentifier("loading_logo",
                                                       "drawable",
                                                       context.getPackageName());
            // getIdentifier returns 0 when no such drawable exists, and then no image is set.
            if (imageId > 0) {
                setImageResource(imageId);
            }
        }
    }

    public SplashImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private boolean showCachedSplash() {
        OperateItem splash = OperateConfig.getSplash();
        if (OperateConfig.isAvailable(splash)) {
            try {
                String imagePath = OperateConfig.baseDir +
                                   splash.name;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // decodeFile returns null for an unreadable file, so the built-in logo is used
                // instead.
                if (bitmap == null) {
                    return false;
                }
                setImageBitmap(bitmap);

                imageShowTime = splash.showingTime;
                return true;
            }
            catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void setVisibility(int visibility) {

        super.setVisibility(visibility);

        // Clearing the drawable on GONE lets the decoded splash bitmap be freed while the view
        // object still exists.
        if (visibility == GONE) {
            // Release cached image.
            setImageDrawable(null);
        }
    }

    public int getImageShowTime() {

        return imageShowTime;
    }

}
