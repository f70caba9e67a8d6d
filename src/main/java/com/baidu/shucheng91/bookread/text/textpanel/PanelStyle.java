/*
 * Supplies shared reader styling: whether layout mode 1 is active, a base anti-aliased text paint,
 * and paddings for the status bar and chapter-name band. The paint takes the current ReadSettings
 * colour and a dimension text size. The ForDetail variants start from the plain padding, pull the
 * left edge in by the page-curl box's left bound and add 4dp on the right. Each call builds a new
 * Paint or Padding, so callers may change the result without affecting others.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.graphics.Paint;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.common.PageCurlHelper;
import com.baidu.shucheng91.common.view.Padding;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;

public class PanelStyle {

    /**
     * 当前的版式是否竖向
     * @return 是否竖向
     */
    public static boolean isVerticalLayout() {
        return ReadSettings.getInstance().getLayoutMode() == 1;
    }

    /**
     * 基本文字画笔
     * @return Paint
     */
    public static Paint createTextPaint() {
        Paint paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //防抖动
        paint.setDither(true);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ReadSettings.getInstance().getTextColor());
        paint.setTextSize(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_textsize));
        return paint;
    }

    public static Padding getPadding() {
        // Dimensions are rounded to the nearest pixel; left and right share lr, and top and bottom
        // share tb.
        int lr = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5F);
        int tb = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_padding_tb) + 0.5F);
        return new Padding(lr, tb, lr, tb);
    }

    public static Padding getPaddingForDetail() {
        Padding padding = getPadding();
        padding.left -= PageCurlHelper.getBoxBounds().left;
        padding.right += AppUtils.dipToPx(4);
        return padding;
    }

    public static Padding getChapterNamePadding() {
        int lr = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr) + 0.5F);
        int tb = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_padding_tb) + 0.5F);
        // Bottom padding is 0, so the title is centred against the top padding alone.
        return new Padding(lr, tb, lr, 0);
    }

    public static Padding getChapterNamePaddingForDetail() {
        Padding padding = getChapterNamePadding();
        padding.left -= PageCurlHelper.getBoxBounds().left;
        padding.right += AppUtils.dipToPx(4);
        return padding;
    }
}
