/*
 * A process-wide singleton holding reader panel status. It keeps the positioned glyphs of the
 * current text, the battery level, header and footer titles, the read percent and layout values
 * set by other classes. layoutText computes per-glyph coordinates, which drawText later passes to
 * drawPosText with the paint given through setPaint. drawStatusBar draws clock, page number and
 * battery through PanelPainter with its own default paint. drawHeaderText and drawFooterText draw
 * chapter titles through ChapterTextPainter when chapter names are enabled.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.StatusBarHelper;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PanelStatus {
    /**
     * getInstance creates this on first call without any locking.
     */
    public static PanelStatus instance = null;

    /**
     *  电池电量
     */
    private float scale = 1;

    /**
     *  绘制偏移量
     */
    private float offset = 0f;

    /**
     *  要绘制的页面文字
     */
    private String text;

    /**
     * 每个字的坐标
     */
    private float[] positions;

    private boolean showing = false;

    /** 阅读百分比 */
    private float percent = 0f;

    /**
     *  竖向流距
     */
    private float panelWidth;

    /**
     * Built when the singleton is created, so its text size is fixed at that time; each
     * PanelPainter draw call resets its colour.
     */
    private Paint defaultPaint = PanelStyle.createTextPaint();

    /**
     *  文字绘制画笔
     */
    private Paint paint;

    /**
     * 显示模式
     */
    private int mode = 2;

    /** 页顶端的标题  */
    private String headerText;

    /** 页底部的标题  */
    private String footerText;


    /** Display设置  */
    private DisplayMetrics displayMetrics;

    public static PanelStatus getInstance() {
        if (instance == null) {
            instance = new PanelStatus();
        }
        return instance;
    }

    private PanelStatus() {
    }

    public String getText() {
        return text;
    }

    public float[] getPositions() {
        return positions;
    }

    public void setTextPositions(String text, float[] positions) {
        this.positions = positions;
        this.text = text;
    }

    /**
     * Lays text out column by column. widths[i] is each glyph's x coordinate. When it does not
     * increase over the previous glyph, a new line starts and y moves down by lineHeight, except
     * when the previous entry is CharMetrics.BLANK_MARK. Example: widths {0,20,40,0,20} with y=10 and
     * lineHeight=30 gives ys {10,10,10,40,40} and returns 70. widths must be at least
     * text.length() long.
     */
    public float layoutText(String text, float[] widths, float y, float lineHeight) {
        // positions holds an x then a y for each glyph, so it is twice the text length.
        this.positions = new float[text.length() * 2];
        this.text = text;
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            if (i > 0 && widths[i] <= widths[i - 1] &&
                    widths[i - 1] != CharMetrics.BLANK_MARK) {
                y += lineHeight;
            }

            positions[i * 2] = widths[i];
            positions[i * 2 + 1] = y;
        }

        // Returns the y just below the last line.
        return y + lineHeight;
    }

    /**
     * 绘制文本
     * @param canvas 画布
     */
    public void drawText (Canvas canvas) {
        // Nothing is drawn until a paint and positions have been supplied through setPaint and
        // setTextPositions or layoutText.
        if (null == getPaint() || TextUtils.isEmpty(getText()) || null == getPositions()) {
            return;
        }
        canvas.drawPosText(getText(), getPositions(), getPaint());
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getPaint() {
        return paint;
    }

    public void drawStatusBar(Canvas canvas, String pageNum, boolean needClear) {
        if (!ReadSettings.getInstance().isStatusBarShown()) {
            return;
        }
        // A CLEAR-mode rect over the bottom 25dp makes those pixels transparent before the new
        // values are drawn.
        if (needClear) {
            // 先清空信息状态栏空间
            Paint clearPaint = new Paint();
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(new Rect(0, canvas.getHeight() - AppUtils.dipToPx(25), canvas.getWidth(), canvas.getHeight()), clearPaint);
        }
        // The clock is read at each draw and shown as 24-hour HH:mm in the default locale.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        PanelPainter.drawTopLeftText(canvas, defaultPaint, df.format(new Date()));

        PanelPainter.drawTopRightText(canvas, defaultPaint, pageNum);

        // scale is used as the battery fill fraction; its initial value of 1 draws a full battery.
        PanelPainter.drawBatteryIcon(canvas, defaultPaint, scale);

    }

    public void drawHeaderText(Canvas canvas) {
        if (!ReadSettings.getInstance().isChapterNameShown()) {
            return;
        }
        // A new paint per call picks up the current text colour and size settings.
        ChapterTextPainter.drawChapterName(canvas, PanelStyle.createTextPaint(), headerText);
    }

    public void drawFooterText(Canvas canvas) {
        if (!ReadSettings.getInstance().isChapterNameShown()) {
            return;
        }
        // Unlike the header, an empty footer skips drawing entirely.
        if (TextUtils.isEmpty(footerText)) {
            return;
        }
        ChapterTextPainter.drawChapterName(canvas, PanelStyle.createTextPaint(), footerText);
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderText() {
        return headerText;
    }

    public float getHeaderHeight () {
        if (ReadSettings.getInstance().isChapterNameShown()) {
            // The rounded chapter-name band height when chapter names are shown, else 0.
            return (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5F);
        }
        return 0;
    }

    public float getDetailBarHeight () {
        return PanelPainter.getDetailBarHeight();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getOffset() {
        return offset;
    }

    public int getAvailableHeight (int canvasHeight) {
        // Gives the same value PanelPainter.getAvailableHeight uses to place the status bar.
        int availableRealPanelHeight = canvasHeight - PanelPainter.getDetailBarHeight();
        if (!ReadSettings.getInstance().isFullScreen()) {
            availableRealPanelHeight -= StatusBarHelper.getCachedHeight();
        }
        return availableRealPanelHeight;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** The read percent shown by the reader's status bar (0 to 1). */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    public float getPercent() {
        return percent;
    }

    public float getPanelWidth() {
        return panelWidth;
    }

    /**
     * 设置流版宽度（竖向流版）
     * @param panelWidth 流版宽度
     */
    public void setPanelWidth(float panelWidth) {
        this.panelWidth = panelWidth;
    }
}
