package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker with a title and one picker (mode 0: text colour) or two (mode 1: text and
 * background colour). Each picker is a hue/saturation field with a brightness bar under it. A
 * point is kept as fractions of its field; a value is the brightness, 0 to 1. Points and values of
 * -99999 (DEFAULT_VALUE) are unset and are taken from the colour.
 */
public class ColorPickerView extends View {

    public static final String DEFAULT_VALUE = "-99999";
    /**
     * Same number as DEFAULT_VALUE. A value or point coordinate exactly equal to it counts as
     * unset.
     */
    private static final float UNSET = -99999.0f;
    /**
     * Red back to red, so hue runs over the full 0 to 360 circle. Seven even stops put stop k at x
     * = k/6, hue 60k, matching the x * 360 mapping in colorAt.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private int mode;
    private String title;
    private final Drawable[][] drawables = new Drawable[2][3];
    private final int[] colors = {Color.BLACK, Color.WHITE};
    private final float[] values = {1.0f, 1.0f};
    private final PointF[] points = {new PointF(0.0f, 0.0f), new PointF(0.0f, 0.0f)};
    private final RectF[] fields = {new RectF(), new RectF()};
    private final RectF[] bars = {new RectF(), new RectF()};
    /**
     * Holds the finger-to-marker offset kept for the current drag.
     */
    private final ColorPickerState drag = new ColorPickerState(this);
    private int dragIndex = -1;
    private boolean dragBar;
    private OnPointerMoveListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(16.0f * getResources().getDisplayMetrics().scaledDensity);
    }

    /** 0: the text colour only; 1: text and background colour. */
    public void setMode(int mode) {
        this.mode = mode;
        requestLayout();
        invalidate();
    }

    public void setTitle(int resId) {
        this.title = getResources().getString(resId);
        invalidate();
    }

    public void setColorPickerBitmapResource(int picker, int selected, int bar) {
        setDrawables(0, picker, selected, bar);
    }

    public void setSecendColorPickerBitmapResource(int picker, int selected, int bar) {
        setDrawables(1, picker, selected, bar);
    }

    private void setDrawables(int index, int picker, int selected, int bar) {
        int[] ids = {picker, selected, bar};
        for (int i = 0; i < ids.length; i++) {
            try {
                drawables[index][i] = getResources().getDrawable(ids[i]);
            } catch (RuntimeException e) {
                drawables[index][i] = null;
            }
        }
        invalidate();
    }

    public void setOnColorChangedListener(OnPointerMoveListener listener) {
        this.listener = listener;
    }

    /**
     * @param colors text colour, then background colour
     * @param values brightness of each, or unset
     * @param positions point of each in its field, or unset
     */
    public void setColor(int[] colors, float[] values, PointF[] positions) {
        for (int i = 0; i < 2; i++) {
            if (colors != null && i < colors.length) {
                this.colors[i] = colors[i];
            }
            // HSV of the new (or kept) colour, used for whichever of value and point was not
            // given.
            float[] hsv = new float[3];
            Color.colorToHSV(this.colors[i], hsv);
            // Negative values also count as unset. Values above 1 are cut to 1.
            boolean hasValue = values != null && i < values.length && values[i] != UNSET && values[i] >= 0.0f;
            this.values[i] = hasValue ? Math.min(values[i], 1.0f) : hsv[2];
            PointF p = positions != null && i < positions.length ? positions[i] : null;
            if (p != null && p.x != UNSET && p.y != UNSET) {
                this.points[i].set(clamp(p.x), clamp(p.y));
            } else {
                // x = hue / 360, y = 1 - saturation, so the top of the field is fully saturated.
                // Pure red gives (0, 0); any grey gives y = 1.
                this.points[i].set(hsv[0] / 360.0f, 1.0f - hsv[1]);
            }
        }
        invalidate();
    }

    private int pickerCount() {
        return mode == 1 ? 2 : 1;
    }

    private static float clamp(float f) {
        return f < 0.0f ? 0.0f : (f > 1.0f ? 1.0f : f);
    }

    private int colorAt(int index) {
        // The inverse of the mapping in setColor, with the brightness taken from values.
        return Color.HSVToColor(new float[]{points[index].x * 360.0f, 1.0f - points[index].y, values[index]});
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPickers(w, h);
    }

    private void layoutPickers(int w, int h) {
        float density = getResources().getDisplayMetrics().density;
        float margin = 16.0f * density;
        float barHeight = 24.0f * density;
        float top = textPaint.getTextSize() * 2.0f;
        int count = pickerCount();
        // Space below the title, two text heights tall, split evenly between the pickers.
        float slot = (h - top) / count;
        for (int i = 0; i < count; i++) {
            float y = top + slot * i;
            float fieldBottom = y + slot - barHeight - margin * 2.0f;
            // Keeps the field at least 1 px tall when the slot is too short for the bar and
            // margins, so moveTo never divides by a zero height.
            fields[i].set(margin, y, w - margin, Math.max(y + 1.0f, fieldBottom));
            bars[i].set(margin, fields[i].bottom + margin, w - margin, fields[i].bottom + margin + barHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Laid out again on each draw because setMode can change the picker count without a size
        // change.
        layoutPickers(getWidth(), getHeight());
        if (title != null) {
            canvas.drawText(title, fields[0].left, textPaint.getTextSize() * 1.3f, textPaint);
        }
        for (int i = 0; i < pickerCount(); i++) {
            drawPicker(canvas, i);
        }
    }

    private void drawPicker(Canvas canvas, int i) {
        RectF field = fields[i];
        RectF bar = bars[i];
        float inset = 3.0f * getResources().getDisplayMetrics().density;
        Drawable frame = drawables[i][0];
        if (frame != null) {
            frame.setBounds((int) (field.left - inset), (int) (field.top - inset), (int) (field.right + inset), (int) (field.bottom + inset));
            frame.draw(canvas);
        }
        Shader hue = new LinearGradient(field.left, 0, field.right, 0, HUES, null, Shader.TileMode.CLAMP);
        Shader white = new LinearGradient(0, field.top, 0, field.bottom, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(hue, white, PorterDuff.Mode.SRC_OVER));
        canvas.drawRect(field, paint);
        paint.setShader(null);
        // Black overlay darkens the field as the brightness drops. A value of 0.5 gives alpha 127.
        paint.setColor(Color.argb((int) ((1.0f - values[i]) * 255), 0, 0, 0));
        canvas.drawRect(field, paint);

        // The bar runs from black to the point's colour at full brightness. Its marker sits at
        // values[i] along it.
        int full = Color.HSVToColor(new float[]{points[i].x * 360.0f, 1.0f - points[i].y, 1.0f});
        paint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, Color.BLACK, full, Shader.TileMode.CLAMP));
        canvas.drawRect(bar, paint);
        paint.setShader(null);

        float px = field.left + points[i].x * field.width();
        float py = field.top + points[i].y * field.height();
        drawMarker(canvas, drawables[i][1], px, py, colors[i]);
        drawMarker(canvas, drawables[i][2], bar.left + values[i] * bar.width(), bar.centerY(), colors[i]);
    }

    private void drawMarker(Canvas canvas, Drawable marker, float x, float y, int color) {
        int r = (int) (8.0f * getResources().getDisplayMetrics().density);
        if (marker != null) {
            marker.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
            marker.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawCircle(x, y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, r, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragIndex = -1;
                for (int i = 0; i < pickerCount(); i++) {
                    if (fields[i].contains(x, y)) {
                        dragIndex = i;
                        dragBar = false;
                    } else if (bars[i].contains(x, y)) {
                        dragIndex = i;
                        dragBar = true;
                    }
                }
                if (dragIndex < 0) {
                    return false;
                }
                // A touch on the marker keeps the marker where it is under the finger; elsewhere the
                // marker jumps to the touch.
                float mx = dragBar ? bars[dragIndex].left + values[dragIndex] * bars[dragIndex].width()
                        : fields[dragIndex].left + points[dragIndex].x * fields[dragIndex].width();
                float my = dragBar ? bars[dragIndex].centerY()
                        : fields[dragIndex].top + points[dragIndex].y * fields[dragIndex].height();
                // 12dp hit radius, larger than the 8dp marker, so a marker is easy to grab.
                float r = 12.0f * getResources().getDisplayMetrics().density;
                boolean onMarker = Math.abs(mx - x) <= r && Math.abs(my - y) <= r;
                // Keeps the marker's offset from the finger for the whole drag, so grabbing it
                // does not make it jump.
                drag.offsetX = onMarker ? mx - x : 0.0f;
                drag.offsetY = onMarker ? my - y : 0.0f;
                moveTo(x + drag.offsetX, y + drag.offsetY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    moveTo(x + drag.offsetX, y + drag.offsetY);
                }
                // Moves are only taken while a drag that started on a field or bar is running.
                return dragIndex >= 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragIndex = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, float y) {
        int i = dragIndex;
        if (dragBar) {
            values[i] = clamp((x - bars[i].left) / bars[i].width());
        } else {
            points[i].set(clamp((x - fields[i].left) / fields[i].width()), clamp((y - fields[i].top) / fields[i].height()));
        }
        // The colour is rebuilt from point and value, so colors[] follows the drag. The listener
        // gets a new PointF, not the stored point.
        colors[i] = colorAt(i);
        invalidate();
        if (listener != null) {
            listener.onPointerMove(i, colors[i], values[i], new PointF(points[i].x, points[i].y));
        }
    }
}
