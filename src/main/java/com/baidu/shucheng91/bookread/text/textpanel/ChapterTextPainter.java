/*
 * Draws a chapter title line on a reader canvas. drawChapterName sets the text colour and fits the
 * title to the canvas width minus padding with ellipsizeText. It then centres the result in the
 * chapter-name band with drawCenteredString. measureTextHeight gives a view height for one line of
 * this text under a measure spec. All members are static and hold no state.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.view.Padding;
import com.baidu.shucheng91.setting.ReadSettings;

public class ChapterTextPainter {
    /**
     * Returns text unchanged when paint is null, text is empty or it already fits. Otherwise it
     * grows a prefix one character at a time until prefix plus "..." reaches the available width,
     * then keeps one character less. Example: if "abc..." is the first to reach the width, i is 3
     * and the result is "ab...". If no prefix reaches it, the full text is returned.
     */
    public static String ellipsizeText(Paint paint, int width, Padding padding, String text) {
        String result = text;
        if (null != paint && !TextUtils.isEmpty(text)) {
            float advance = width - (padding != null ? padding.left : 0) - (padding != null ? padding.right : 0);
            if (paint.measureText(text) >= advance) {
                int len = result.length();
                for (int i = 0; i < len; i++) {
                    float textAdvance = paint.measureText(result.substring(0, i) + "...");
                    if (textAdvance >= advance) {
                        int i_ = i - 1;
                        // At i 0 the bare "..." already reaches the width and there is no shorter
                        // prefix, so the loop moves on to i 1, which yields just "...".
                        if (i_ < 0) {
                            continue;
                        }
                        result = result.substring(0, i_) + "...";
                        break;
                    }
                }
            }
        }
        return result;
    }
    public static void drawChapterName(Canvas canvas, Paint paint,  String text) {
        // Draws nothing unless the layout mode is 1, as checked by PanelStyle.isVerticalLayout.
        if (null == canvas || null == paint || !PanelStyle.isVerticalLayout()) {
            return;
        }

        paint.setColor(ReadSettings.getInstance().getTextColor());
        int width = canvas.getWidth();
        // The band height is the dimension rounded to the nearest pixel.
        int height = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5F);
        Padding padding =PanelStyle.getChapterNamePaddingForDetail();
        String temp = ellipsizeText(paint, width, padding, text);
        drawCenteredString(canvas, paint, width, height, padding, temp);
    }

    public static void drawCenteredString(Canvas canvas, Paint paint, int width, int height, Padding padding, String text) {
        if (null == canvas || null == paint || text == null) {
            return;
        }
        int left = padding != null ? padding.left : 0;
        int top = padding != null ? padding.top: 0;
        int right = padding != null ? padding.right : 0;
        int bottom = padding != null ? padding.bottom : 0;
        // x centres the measured text between the left and right padding. The baseline is placed
        // so a box of ascent height is centred in the height minus top and bottom padding, then
        // raised by the font leading. Example: height 40, no padding, ascent -20 and leading 0
        // give y = (40 - 20) / 2 + 20 = 30.
        float x = (width - left - right - paint.measureText(text)) / 2 + left;
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseline = -fontMetrics.ascent;
        float y = (height - top - bottom - baseline) / 2 + baseline - fontMetrics.leading + top;


        canvas.drawText(text, x, y, paint);
    }

    public static int measureTextHeight(int measureSpec, Paint paint, Padding padding) {
        int height = 0;
        if (null != paint) {
            int socpWidthMode = View.MeasureSpec.getMode(measureSpec);
            int width = View
                    .MeasureSpec.getSize(measureSpec);
            // In EXACTLY mode the spec size itself is returned. Otherwise the height is the font's
            // top-to-bottom span, rounded, plus vertical padding, and under AT_MOST it is capped
            // by the spec size.
            if (socpWidthMode == View.MeasureSpec.EXACTLY) {
                height = width;
            } else {
                int top = (padding != null ? padding.top : 0);
                int bottom = (padding != null ? padding.bottom : 0);
                Paint.FontMetrics metrics = paint.getFontMetrics();
                height = (int)(0.5f + (metrics.bottom - metrics.top))
                        + top + bottom;
                if (socpWidthMode == View.MeasureSpec.AT_MOST) {
                    height = Math.min(height, width);
                }
            }
        }
        return height;
    }
}
