/*
 * Wraps every image set on this ImageView into a BookCoverDrawable. On each draw it copies the
 * cover title, bottom badge and shade settings from its fields into that drawable, then paints a
 * rounded update-count tag in the top-right corner. Touch down and up drive setPressed, which
 * turns a color-matrix filter on and off unless the always-pressed style is latched. Each
 * constructor rereads the display metrics into static fields that all instances share, so the last
 * view created sets them for every cover.
 */
package com.baidu.shucheng.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.shucheng91.util.AppUtils;

public class BookCoverImageView extends ImageView {
    /**
     * Static and rewritten by every instance's setup, so all covers read the density of the last
     * view built.
     */
    static int screenDensityDpi;

    static int screenWidth;

    /**
     * Scales with screen width against a 1080-pixel reference; on a 720-pixel-wide screen setup
     * sets it to 720 * 255 / 1080 = 170.
     */
    static int shadowAlpha = 255;

    /**
     * Cover width at which the cover text sizes apply (a third of the screen width, the width of
     * one grid column); covers drawn wider or narrower scale their text by their width over this.
     */
    static int coverBaseWidth = 1;

    /**
     * Resource id behind the current cover, or 0 when the image came from a bitmap, drawable or
     * URI; it lets setImageResource skip reloading the same id.
     */
    private int coverResId;
    /**
     * While true, releasing the press keeps the color filter, so the cover stays in its pressed
     * look.
     */
    private boolean alwaysPressed = false;
    private boolean updateVisible = false;// 是否显示更新数字

    private boolean shadowVisible = true;

    private Paint textPaint;// 显示更新数字的画笔

    private String updateText;

    private float textSize;// 显示更新数字的字体大小

    private BookCoverDrawable coverDrawable;

    private ColorMatrixColorFilter pressedColorFilter;

    private int coverTextType = 0; // 封面标题类型

    private boolean coverTextVisible = false;// 控制是否显示封面标题

    private String coverText = "";// 显示的封面标题

    private boolean coverBottomTextVisible = false;// 是否显示封面底部提示文字

    private String coverBottomText;// 封面底部显示的文字

    private int coverBottomTextBgColor = Color.parseColor("#ff453e");// 封面底部文字背景颜色

    public BookCoverImageView(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors delegate here, so setupView runs once per instance.
     */
    public BookCoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    /**
     * Turning this off does not clear a filter already applied; callers must also call
     * setPressed(false) to restore the normal look.
     */
    public void setAlwaysPressedStyle(boolean alwaysPressed) {
        this.alwaysPressed = alwaysPressed;
        if (alwaysPressed) {
            setPressed(true);
        }
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Resets the id so that a later setImageResource with the previously shown id is not
        // skipped as a repeat.
        this.coverResId = 0;
        this.coverDrawable = BookCoverDrawable.fromDrawable(drawable,
                getResources());
        super.setImageDrawable(coverDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.coverResId = 0;
        this.coverDrawable = BookCoverDrawable.fromBitmap(bitmap, getResources());
        super.setImageDrawable(coverDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Setting the same id again does nothing and keeps the existing wrapped drawable.
        if (coverResId != resId) {
            coverResId = resId;
            coverDrawable = createCoverDrawable();
            super.setImageDrawable(coverDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The superclass resolves the URI into a drawable; passing that drawable back through
        // setImageDrawable wraps it, so coverDrawable tracks what is shown.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    /**
     * Loads the stored resource id and wraps it. A missing resource resets the id to 0 and the
     * wrapper is built from null; with no Resources the method returns null.
     */
    private BookCoverDrawable createCoverDrawable() {
        Drawable drawable = null;
        Resources res = getResources();
        if (res != null) {
            if (coverResId != 0) {
                try {
                    drawable = res.getDrawable(coverResId);
                } catch (Resources.NotFoundException e) {
                    coverResId = 0;
                }
            }
            drawable = BookCoverDrawable.fromDrawable(drawable, getResources());
        }
        return (BookCoverDrawable) drawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Settings live in fields and are copied into the drawable on every draw, so they may be
        // set before any image exists and survive image replacement. The setters do not
        // invalidate, so changes appear at the next redraw.
        if (coverDrawable != null) {
            coverDrawable.setShaded(shadowVisible);
            coverDrawable.setTitleStyle(coverTextType);
            coverDrawable.setTitleEnabled(coverTextVisible);
            coverDrawable.setTitle(coverText);
            coverDrawable.setBadgeText(coverBottomText);
            coverDrawable.setBadgeColor(coverBottomTextBgColor);
            coverDrawable.setBadgeEnabled(coverBottomTextVisible);
        }
        super.onDraw(canvas);
        // Drawn after the superclass so the tag sits over the cover.
        drawUpdateBadge(canvas);
    }

    /**
     * Sizes the tag from the text size T, with padding T/3 and corner radius T/12. With T = 36,
     * padding is 12 and radius 3, and the text starts at width - len - 12. The rectangle then
     * spans width - len - 24 to width, flush with the right edge, and the baseline sits one font
     * height plus 3 below the top.
     */
    private void drawUpdateBadge(Canvas canvas) {
        if (updateVisible) {
            Paint.FontMetrics metrics = new Paint.FontMetrics();
            textPaint.setColor(Color.parseColor("#ff453e"));
            textPaint.setTextSize(textSize);
            textPaint.getFontMetrics(metrics);
            float padding = textSize / 3;
            float r = textSize / 12;
            float len = textPaint.measureText(updateText);// 文字长度
            float width = canvas.getWidth();
            float dx = width - len - padding;
            float dy = metrics.bottom - metrics.top + r;
            RectF rectF = new RectF(dx - padding, dy + metrics.top - r, len
                    + dx + padding, dy + metrics.bottom + r);
            canvas.drawRoundRect(rectF, r, r, textPaint);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(updateText, dx, dy, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);        // 首先让View默认实现
        // Applied here so every route to pressed state, including the view's own and the
        // always-pressed setter, keeps the filter in step.
        applyPressedFilter(pressed);
    }

    private void applyPressedFilter(boolean pressed) {
        if (pressed) {
            // 当为按下时，使用设置颜色过滤
            setColorFilter(pressedColorFilter);
        } else {
            // 当为松开时，使用清除颜色过滤,防止selector改变颜色状态
            if (!alwaysPressed) {
                clearColorFilter();
            }
        }
    }

    private final void setupView(Context context) {
        String model = Build.MODEL;
        // That one device model gets a software layer for this view.
        if (model.equals("HM 1SW")) {
            AppUtils.setLayerTypeNoPaint(this, View.LAYER_TYPE_SOFTWARE);
        }
        ColorMatrix matrix = new ColorMatrix();
        // Multiplies red, green and blue by 0.8 and adds 0.7 to each; alpha passes through
        // unchanged.
        matrix.set(new float[]{
                0.8F, 0, 0, 0, 0.7F,
                0, 0.8F, 0, 0, 0.7F,
                0, 0, 0.8F, 0, 0.7F,
                0, 0, 0, 1F, 0,});
        pressedColorFilter = new ColorMatrixColorFilter(matrix);

        setScaleType(ScaleType.CENTER_INSIDE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenDensityDpi = metrics.densityDpi;
        screenWidth = metrics.widthPixels;
        shadowAlpha = screenWidth * 255 / 1080;
        // Kept at least 1 so it is never zero; a 1080-pixel screen gives 360, one grid column.
        coverBaseWidth = Math.max(1, screenWidth / 3);
        initPaint();
    }

    private void initPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 12sp converted to pixels with the current display metrics, for example 36 at a scaled
        // density of 3.
        textSize = toPixels(getResources(), TypedValue.COMPLEX_UNIT_SP, 12);
        // Shifts the image down by a third of the text size, 12 pixels when the text is 36.
        setPadding(0, (int) (textSize / 3), 0, 0);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
    }

    /**
     * 设置右上方更新数字提示是否显示
     *
     * @param visible true显示,false不显示
     */
    public void setUpdateVisible(boolean visible) {
        updateVisible = visible;
    }

    /**
     * 设置右上方更新数字显示的文本
     *
     * @param updateText 更新数字
     */
    public void setUpdateText(String updateText) {
        // Null or empty text is ignored and the previous text stays.
        if (!TextUtils.isEmpty(updateText)) {
            this.updateText = updateText;
        }
    }

    /**
     * 设置封面图片上是否显示书籍名称
     */
    public void setCoverTextVisible(boolean visible) {
        coverTextVisible = visible;
    }

    /**
     * Converts a size in the given TypedValue unit to pixels using the resources' display metrics.
     */
    static float toPixels(Resources res, int unit, float size) {
        return TypedValue.applyDimension(unit, size,
                res.getDisplayMetrics());
    }

    /**
     * @param type 封面显示文字的类型
     */
    public void setCoverTextType(int type) {
        coverTextType = type;
    }

    /**
     * 设置封面上需要显示的书籍名称
     */
    public void setCoverText(String text) {
        coverText = text;
    }

    /**
     * 设置封面上是否显示底部提示文字
     */
    public void setCoverBottomTextVisible(boolean visible) {
        coverBottomTextVisible = visible;
    }

    /**
     * 设置封面上需要显示底部提示文字
     */
    public void setCoverBottomText(String text) {
        coverBottomText = text;
    }

    /**
     * 设置封面上需要显示底部提示文字的背景色
     */
    public void setCoverBottomTextBgColor(int color) {
        coverBottomTextBgColor = color;
    }

}
