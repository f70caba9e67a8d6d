package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;

/**
 * Page indicator drawn as a row of dots, the current page filled, placed to the left, centre or
 * right ({@link IndicatorLocation}). Past {@link #getMaxCount()} pages it draws "current/total"
 * instead.
 */
public class PagerIndicator extends SuperView {

    private static final int MAX_COUNT = 6;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private final float radius;
    private final float spacing;
    private int count;
    private int index;
    private IndicatorLocation location = IndicatorLocation.centre;

    /**
     * @param height height of the view in px; 0 or less takes one of 16dp
     */
    public PagerIndicator(Context context, int height) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Height is fixed at construction. onMeasure ignores the height spec.
        this.height = height > 0 ? height : (int) (16 * density);
        radius = 3 * density;
        spacing = 8 * density;
        textPaint.setTextSize(12 * density);
        textPaint.setColor(0xffffffff);
    }

    public int getMaxCount() {
        return MAX_COUNT;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public int getIndex() {
        return index;
    }

    public void setIndicatorLocation(IndicatorLocation location) {
        this.location = location != null ? location : IndicatorLocation.centre;
        invalidate();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        dotPaint.setColorFilter(cf);
        textPaint.setColorFilter(cf);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float startX(float contentWidth) {
        switch (location) {
        case left:
            return getPaddingLeft() + spacing;
        case right:
            return getWidth() - getPaddingRight() - spacing - contentWidth;
        default:
            // Centred on the whole width; padding is ignored here.
            return (getWidth() - contentWidth) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float cy = getHeight() / 2f;
        // index is 0-based, so index 2 of 9 pages shows "3/9".
        if (count > MAX_COUNT) {
            String text = (index + 1) + "/" + count;
            float width = textPaint.measureText(text);
            // Shifts the baseline by half of ascent + descent so the text is centred on cy.
            canvas.drawText(text, startX(width), cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            return;
        }
        float step = radius * 2 + spacing;
        // Row width is count * step - spacing. With radius 3dp and spacing 8dp, 3 dots span 34dp.
        // x starts at the first dot's centre.
        float x = startX(count * step - spacing) + radius;
        for (int i = 0; i < count; i++) {
            // An index out of 0..count-1 leaves every dot hollow.
            dotPaint.setStyle(i == index ? Paint.Style.FILL : Paint.Style.STROKE);
            dotPaint.setColor(i == index ? 0xffffffff : 0xb0ffffff);
            canvas.drawCircle(x, cy, radius, dotPaint);
            x += step;
        }
    }
}
