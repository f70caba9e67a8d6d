package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The zoomed part of a page. It is opaque, so nothing under it is drawn, and it asks for a layout
 * with each new picture, since its place (the RenderRequest in its tag) changes with it.
 */
class PageImageView extends ImageView {

    PageImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bm) {
        super.setImageBitmap(bm);
        // Its place comes from the RenderRequest in its tag, so each new picture needs a new
        // layout.
        requestLayout();
    }

    @Override
    public boolean isOpaque() {
        // Opaque only while it has a picture. When empty, the page under it must still be drawn.
        return getDrawable() != null;
    }
}
