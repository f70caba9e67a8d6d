/*
 * Draws the reader's status bar pieces onto a canvas: text at the left, centred text and a battery
 * icon. It also sizes the detail bar. The draw entry points skip everything unless layout mode is
 * 1 and set the text colour from ReadSettings. They place each piece within the detail padding,
 * pushed down by getAvailableHeight so the bar sits below the text area. The lower helpers take
 * explicit sizes and padding and do the geometry. measureDetailHeight gives a measured height for
 * such a bar. No state is kept.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.view.Padding;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;

public class PanelPainter {

    /**
     * The height is the rounded detail-bar dimension when the status bar is shown. It is 2dp when
     * the bar is hidden but the detail bar style is 1, and 0 otherwise.
     */
    public static final int getDetailBarHeight() {
        int h = 0;
        if (ReadSettings.getInstance().isStatusBarShown()) {
            h = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5F);
        } else if (ReadSettings.getInstance().getDetailBarStyle() == 1) {
            h = AppUtils.dipToPx(2);
        }
        return h;
    }

    public static final int getAvailableHeight(Canvas canvas) {
        // Canvas height minus the detail bar and, outside full screen, minus the cached system
        // status bar height; the draw calls use it as their y offset.
        return PanelStatus.getInstance().getAvailableHeight(canvas.getHeight());
    }

    public static void drawTopLeftText(Canvas canvas, Paint paint, String text) {
        if (null == canvas || null == paint || !PanelStyle.isVerticalLayout()) {
            return;
        }
        paint.setColor(ReadSettings.getInstance().getTextColor());
        drawTextLeft(canvas, paint, getDetailBarHeight(), PanelStyle.getPaddingForDetail(), text, getAvailableHeight(canvas));
    }

    public static void drawTopRightText(Canvas canvas, Paint paint, String text) {
        if (null == canvas || null == paint || !PanelStyle.isVerticalLayout()) {
            return;
        }
        paint.setColor(ReadSettings.getInstance().getTextColor());
        // Centres the text across the full canvas width, within a band of the rounded detail-bar
        // dimension.
        drawTextCentered(canvas, paint, canvas.getWidth(),  (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5F), PanelStyle.getPaddingForDetail(), text, getAvailableHeight(canvas));
    }

    public static void drawTextLeft(Canvas canvas, Paint paint, int height, Padding padding, String text, int offsetY) {
        if (null == canvas || null == paint) {
            return;
        }
        // Left alignment is set because x is computed as the text's left edge, and drawText reads
        // x according to the paint's alignment.
        paint.setTextAlign(Paint.Align.LEFT);
        int left = (padding != null ? padding.left : 0);
        int top = (padding != null ? padding.top: 0);
        int bottom = (padding != null ? padding.bottom : 0);
        float x = left;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = -fontMetrics.ascent;
        // Vertical centring matches drawCenteredString, then offsetY moves the text down to the
        // bar.
        float y = (height - top - bottom - baseline) / 2 + baseline - fontMetrics.leading + top;

        canvas.drawText(text, x, y + offsetY, paint);
    }

    public static void drawTextCentered(Canvas canvas, Paint paint, int width, int height, Padding padding, String text, int offsetY) {
        if (null == canvas || null == paint) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        int left = padding != null ? padding.left : 0;
        int top = padding != null ? padding.top: 0;
        int right = padding != null ? padding.right : 0;
        int bottom = padding != null ? padding.bottom : 0;
        float x = (width - left - right - paint.measureText(text)) / 2 + left;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = -fontMetrics.ascent;
        float y = (height - top - bottom - baseline) / 2 + baseline - fontMetrics.leading + top;


        canvas.drawText(text, x, y + offsetY, paint);
    }

    public static void drawBatteryIcon(Canvas canvas, Paint paint, float level) {
        if (null == canvas || null == paint || !PanelStyle.isVerticalLayout()) {
            return;
        }
        paint.setColor(ReadSettings.getInstance().getTextColor());
        // The body size and line widths come from AppUtils.applyDimension with unit 1, and level
        // is passed through as the fill fraction.
        drawBatteryLevel(canvas, paint, canvas.getWidth(), (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5F), PanelStyle.getPaddingForDetail(), AppUtils.applyDimension(1, 17), AppUtils.applyDimension(1, 9), level, getAvailableHeight(canvas));
    }

    public static void drawBatteryLevel(Canvas canvas, Paint paint, int width, int height, Padding padding, float w, float h, float level, int offsetY) {
        if (null == canvas || null == paint) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        int right = padding != null ? padding.right : 0;
        int top = padding != null ? padding.top: 0;
        int bottom = padding != null ? padding.bottom : 0;
        // The icon's right edge sits at the right padding; it is centred vertically in the padded
        // height, then moved down by offsetY.
        float x = width - right - w;
        float y = (height - top - bottom - h) / 2 + top + offsetY;
        float lw = AppUtils.applyDimension(1, 1);
        float anode_width = AppUtils.applyDimension(1, 4);
        // Five rects are drawn: a terminal nub of width lw and 4 units tall on the right edge,
        // then the left wall, top edge, right wall and bottom edge of the body, each lw thick.
        canvas.drawRect(x + w - lw, y + (h - anode_width) / 2, x + w, y + (h-anode_width) / 2 + anode_width, paint);
        canvas.drawRect(x, y, x + lw, y + h, paint);
        canvas.drawRect(x, y, x + w - lw, y + lw, paint);
        canvas.drawRect(x + w - 2 * lw, y, x + w - lw, y + h, paint);
        canvas.drawRect(x, y + h - lw, x + w - lw, y + h, paint);

        float margin = AppUtils.applyDimension(1, 1.5f);
        float margin_top = AppUtils.applyDimension(1, 1.5f);
        float margin_right = AppUtils.applyDimension(1, 2.5f);
        float margin_bottom = AppUtils.applyDimension(1, 1.5f);
        float left = x + margin;
        // The fill width is level times the inner width, w minus the 1.5 and 2.5 margins. Example:
        // w 17 and level 0.5 fill (17 - 1.5 - 2.5) * 0.5 = 6.5 units, so level is read as a
        // fraction from 0 to 1.
        float right0 = left + ((w - margin - margin_right) * level);
        float top0 = y + margin_top;
        float bottom0 = top0 + h - margin_top - margin_bottom;
        canvas.drawRect(left, top0, right0, bottom0, paint);

    }



    public static int measureDetailHeight(int measureSpec, Paint paint, Padding padding, float defaultHeight) {
        int height = 0;
        if (null != paint) {
            int socpWidthMode = View.MeasureSpec.getMode(measureSpec);
            int spanWidth = View
                    .MeasureSpec.getSize(measureSpec);
            // In EXACTLY mode the spec size is returned. Otherwise the height is the padding plus
            // the larger of defaultHeight and the font height, rounded, and capped under AT_MOST.
            // Example: defaultHeight 30, font height 24 and padding 4 + 4 give 38.
            if (socpWidthMode == View.MeasureSpec.EXACTLY) {
                height = spanWidth;
            } else {
                int top = (padding != null ? padding.top : 0);
                int bottom = (padding != null ? padding.bottom : 0);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                float fontHeight = metrics.bottom - metrics.top;
                height = top + bottom + (int) (0.5f + (defaultHeight > fontHeight ? defaultHeight : fontHeight));
                if (socpWidthMode == View.MeasureSpec.AT_MOST) {
                    height = Math.min(height, spanWidth);
                }
            }
        }
        return height;
    }
}
