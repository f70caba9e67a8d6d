/*
 * Drawable that forwards drawing, alpha, colour filter and opacity to the drawable given at
 * construction, which getDelegate returns; other Drawable calls, such as setting bounds, act on
 * the wrapper only.
 */
package com.baidu.shucheng91.bookshelf;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class DrawableWrapper extends Drawable {

    public DrawableWrapper(Drawable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void draw(Canvas canvas) {
        delegate.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        delegate.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return delegate.getOpacity();
    }

    public Drawable getDelegate() {
        return delegate;
    }

    private Drawable delegate;
}
