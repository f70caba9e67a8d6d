/*
 * Image view that shows bitmaps scaled to a square and then rounded by BitmapUtils. The edge
 * length comes from styled attributes or from setSize. Drawables that are not a BitmapDrawable,
 * and every image while the size is 0, are shown unchanged.
 */
package com.baidu.shucheng.ui.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.shucheng.Styleable;
import com.baidu.shucheng91.common.BitmapUtils;

public class AvatarImageView extends ImageView {

    private int size;

    public AvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.AvatarImageView, defStyle,
                0);
        // Indices 0 and 1 of the styleable array both default to 0, so without these attributes
        // size ends up 0 and rounding is off.
        float width = a.getDimension(0, 0);
        float height = a.getDimension(1, 0);
        a.recycle();
        // The edge length is the first dimension minus the second, truncated: 48.5 and 8 give 40.
        float radius = width - height;

        size = (int) radius;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (size == 0 || !(drawable instanceof BitmapDrawable)) {
            super.setImageDrawable(drawable);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        // Scaling first hands createRoundedBitmap a bitmap that is already size by size pixels.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

        Bitmap roundedBitmap = BitmapUtils.createRoundedBitmap(scaledBitmap, size, size);
        super.setImageDrawable(new BitmapDrawable(getContext().getResources(), roundedBitmap));
    }

}
