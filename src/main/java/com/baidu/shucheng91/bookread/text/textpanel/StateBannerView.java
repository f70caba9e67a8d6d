/*
 * A custom view for a reading status banner that draws the current time at the left, a percentage
 * in the middle and a battery level, all through PanelPainter. Its setters only cache formatted
 * text or change the shared paint, and then call invalidate. Text is formatted when a setter runs,
 * not at draw time, so the clock shows the time of the last setToNow call. onDraw refreshes a
 * reused Padding from the view's padding before drawing. onMeasure asks PanelPainter for the
 * height the text needs.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.shucheng91.common.view.Padding;
import com.baidu.shucheng91.util.AppUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StateBannerView extends View
{
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 时间文字
     */
    private String timeText;
    /**
     * 不同字号的文字大小
     */
    private float timeTextSize, percentTextSize;
    /**
     * 百分比文字
     */
    private String percentText;

    /**
     * 电池电量占比
     */
    private float battery;
    /**
     * 绘制区域的padding
     */
    private Padding padding;

    public StateBannerView(Context context)
    {
        this(context, null);
    }

    public StateBannerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StateBannerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化画笔及默认状态
     */
    private void init()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        // The paint gets a 10sp text size; the two dip sizes below are not set on the paint but
        // passed on to the battery drawing and to height measurement.
        paint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10));
        timeTextSize = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17);
        percentTextSize = AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9);
        // Defaults go through the public setters, so both strings are non-null before the first
        // onDraw.
        setToNow();
        setPercent(0);
        setBattery(0);
    }

    /** 将时间文字设置为当前时间 */
    public void setToNow()
    {
        // Formats the time as 24-hour hours and minutes; the text stays fixed until this method is
        // called again.
        timeText = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        invalidate();
    }

    /**
     * 设置显示的百分比
     *
     * @param percent 百分比数值，小于1
     */
    public void setPercent(float percent)
    {
        // Scales a fraction to a percent with one decimal place and at least one integer digit.
        // For example, 0.1234f becomes 12.34 and shows as "12.3%", and 0 shows as "0.0%".
        percentText = new DecimalFormat("###0.0").format(percent * 100) + "%";
        invalidate();
    }

    /**
     * 设置电池电量占比
     *
     * @param battery 电池电量占比，小于1
     */
    public void setBattery(float battery)
    {
        this.battery = battery;
        invalidate();
    }

    /** 获取当前电池电量占比 */
    public float getBattery()
    {
        return battery;
    }

    /**
     * 设置文字颜色
     *
     * @param color 颜色
     */
    public void setColor(int color)
    {
        paint.setColor(color);
        invalidate();
    }

    /**
     * 设置文字大小
     *
     * @param textSize 文字大小
     */
    public void setTextSize(float textSize)
    {
        paint.setTextSize(textSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // The Padding object is created on the first draw and updated in place afterwards, so
        // later padding changes still take effect without a new allocation.
        if (padding == null)
        {
            padding = new Padding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        else
        {
            padding.left = getPaddingLeft();
            padding.top = getPaddingTop();
            padding.right = getPaddingRight();
            padding.bottom = getPaddingBottom();
        }

        PanelPainter.drawTextLeft(canvas, paint, height, padding, timeText, 0);
        PanelPainter.drawTextCentered(canvas, paint, width, height, padding, percentText, 0);
        // The two dip sizes and the battery fraction are passed through unchanged; PanelPainter
        // decides how the level is drawn.
        PanelPainter.drawBatteryLevel(canvas, paint, width, height, padding, timeTextSize, percentTextSize, battery, 0);
    }

    // 由系统调用，用于测量尺寸
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                             measureHeight(heightMeasureSpec));
    }

    /**
     * Width follows the parent's constraint and falls back to the suggested minimum when
     * unspecified.
     */
    private int measureWidth(int measureSpec)
    {
        return getDefaultSize(getSuggestedMinimumWidth(), measureSpec);
    }

    private int measureHeight(int measureSpec)
    {
        // A fresh Padding is built here because the draw-time field is still null until the first
        // onDraw.
        Padding tempPadding = new Padding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        return PanelPainter.measureDetailHeight(measureSpec, paint, tempPadding, percentTextSize);
    }
}
