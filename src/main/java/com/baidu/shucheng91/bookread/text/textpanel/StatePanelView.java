/*
 * A custom view that draws a chapter name centred in its padded area, shortened by
 * ChapterTextPainter to fit the width. It also works as a timer: each draw checks whether
 * refreshIntervalMs has passed and, if so, sends an empty message to the history Handler. Because
 * the check runs only inside onDraw, messages go out only when the view is redrawn, at most once
 * per interval. The percent value is stored and triggers a redraw but is never drawn here.
 * setChapterName does not invalidate, so a new name appears on the next redraw, for example after
 * setPercent.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.shucheng91.common.view.Padding;
import com.baidu.shucheng91.util.AppUtils;

public class StatePanelView extends View
{
    private Paint paint;
    /**
     * 显示的章节名，由显示空间限制，超出的章节名以'...'省略显示
     */
    private String chapterName;
    /**
     * 百分比数字
     */
    private float percent;
    /**
     * 绘制区域的padding
     */
    private Padding padding;
    // 两次历史记录更新之间的时间间隔
    private static int refreshIntervalMs = 60 * 1000;

    /**
     * Holds the time of the last sent interval or of the last setHistoryHandler call. It starts at
     * 0, so the first draw already counts as elapsed and only restarts the clock when no handler
     * is set.
     */
    private long lastRefreshTime = 0;
    private Handler historyHandler = null;

    public StatePanelView(Context context)
    {
        this(context, null);
    }

    public StatePanelView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StatePanelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPaint();
    }

    /** 本方法用于创建画笔 */
    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        // setting textSize as 10sp
        paint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10));
    }

    /**
     * 用于设置历史记录Handler，绘制时每隔固定时间向其发送一次消息。调用此方法会重新开始计时
     *
     * @param historyHandler 此参数可为空，为空时不发送消息
     */
    public void setHistoryHandler(Handler historyHandler)
    {
        // Resetting the timestamp here means the first message goes out no sooner than one full
        // interval after the handler is set.
        lastRefreshTime = System.currentTimeMillis();
        this.historyHandler = historyHandler;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        long currentTime = System.currentTimeMillis();
        // Example: with the last refresh at 0 ms and a draw at 60000 ms, the difference equals the
        // interval, so a message is sent and the clock restarts from 60000.
        if (currentTime - lastRefreshTime >= refreshIntervalMs)
        {
            lastRefreshTime = currentTime;
            if (historyHandler != null)
            {
                // The message carries only what = 0 and no data.
                historyHandler.sendEmptyMessage(0);
            }
        }
        int width = getWidth();
        int height = getHeight();
        // Padding is reused across draws and refreshed from the view each time.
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

        // The name is shortened on every draw against the current width and paint size, so a
        // changed text size or width changes where it is cut.
        String showText = ChapterTextPainter.ellipsizeText(paint, width, padding, chapterName);
        ChapterTextPainter.drawCenteredString(canvas, paint, width, height, padding, showText);
    }

    @Override
    // 由系统调用，用于测量尺寸
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec)
    {
        return getDefaultSize(getSuggestedMinimumWidth(), measureSpec);
    }

    private int measureHeight(int measureSpec)
    {
        // Height comes from ChapterTextPainter using the paint and the padding; a new Padding is
        // used because the draw-time field may not exist yet.
        Padding tempPadding = new Padding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        return ChapterTextPainter.measureTextHeight(measureSpec, paint, tempPadding);
    }

    /** 获取如"22.6%"这样的百分比 */
    public float getPercent()
    {
        return percent;
    }

    /**
     * 设置如"22.6%"这样的百分比
     *
     * @param percent 如"22.6%"这样的百分比数值
     */
    public void setPercent(float percent)
    {
        this.percent = percent;
        invalidate();
    }

    /** 获取章节名 */
    public String getChapterName()
    {
        return chapterName;
    }

    /**
     * 设置章节名<br>
     * 不会调用invalidate，画面不立即刷新
     *
     * @param chapterName 章节名
     */
    public void setChapterName(String chapterName)
    {
        this.chapterName = chapterName;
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

}
