package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.baidu.shucheng91.bookread.text.textpanel.page.PageBuilder;
import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

/**
 * What the selection and magnifier code needs from the text panel.
 */
public interface TextPanelView {

    /**
     * 刷新界面信息
     */
    void refresh();

    View getView();

    boolean isVertical();

    long getCurrentTime();

    /**
     * Page at a view y coordinate.
     */
    PageSpacing getPageAtY(float y);

    PageLocation getPageAtOffset(float v, boolean offset);

    RingBuffer<TextPage> getPages();

    Context getContext();

    int getLineHeight();

    Paint getPaint();

    float getCharWidth(int i);

    int getPageHeight();

    float getFontSize();

    int getPaddingTop();

    int getPaddingBottom();

    /**
     * Drops runnable if it is still waiting to run on the panel's thread.
     */
    void cancelTask(Runnable runnable);

    PageBuilder getPageView();

    int getScrollY();

    void setTopPadding(int topPadding);

    void setFavorite(ChapterPosition bookMark);

    void invalidateView();

    public int getDetailHeight();

    float getChapterNameHeight();

    int getViewWidth();

    /**
     * Long-press selection does not start while this is true.
     */
    boolean isScrolling();

    void setTouchable(boolean b);
}
