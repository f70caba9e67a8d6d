/*
 * Lays out rendered page tiles: each child whose tag is a RenderRequest is placed at that
 * request's bounds, and children without a tag are not laid out. recycleBitmaps frees every
 * child's bitmap and asks for a garbage collection. The container reports itself opaque, so
 * nothing behind it is drawn.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class PageContainer extends ViewGroup {

    public PageContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null) {
                // Untagged children get no layout pass here and keep whatever bounds they had
                // before.
                if (child.getTag() == null) {
                    continue;
                }
                RenderRequest result = (RenderRequest) child.getTag();
                child.layout(result.bounds.left, result.bounds.top, result.bounds.right, result.bounds.bottom);
            }
        }
    }

    public void recycleBitmaps() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child is cast to ImageView and its drawable to BitmapDrawable, so only image
            // views holding bitmaps may be added.
            ImageView child = (ImageView) getChildAt(i);
            Drawable drawable = child.getDrawable();
            if (drawable != null) {
                // The drawable is detached and removed from the view before the bitmap is
                // recycled, so the view cannot draw a recycled bitmap.
                drawable.setCallback(null);
                Bitmap oldBitmap = ((BitmapDrawable) drawable).getBitmap();
                child.setImageDrawable(null);
                if (!oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
            }
        }
        // Requests a collection so native memory from the recycled bitmaps can be reclaimed
        // sooner.
        System.gc();
    }

    @Override
    public boolean isOpaque() {
        // Reporting opaque lets the framework skip drawing whatever lies behind this container.
        return true;
    }
}
