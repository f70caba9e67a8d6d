/*
 * The contract that the selection magnifier and other panel helpers use to reach the text panel.
 * It covers the panel's view and context, page layout and geometry, text metrics, scroll and touch
 * state, and cancelling posted tasks. getView serves as the anchor for the magnifier popup and for
 * delayed runnables.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.baidu.shucheng91.bookread.text.textpanel.page.PageBuilder;
import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

public interface TextPanelView {

    /**
     * 刷新界面信息
     */
    void refresh();

    View getView();

    boolean isLandscape();

    long getChapterLength();

    PageSpacing getPageAtY(float y);

    PageLocation getPageAtOffset(float v, boolean offset);

    RingBuffer<TextPage> getPages();

    Context getContext();

    int getTextSize();

    Paint getPaint();

    float getPagesHeight(int i);

    int getTextAreaWidth();

    float getLineHeight();

    int getLineSpacing();

    int getLetterSpacing();

    /**
     * Drops runnable if it is still waiting to run on the panel's thread.
     */
    void cancelTask(Runnable runnable);

    PageBuilder getPageBuilder();

    int getViewHeight();

    void sendToolMessage(int what);

    void setFavorite(ChapterPosition bookMark);

    void invalidateView();

    public int getTextAreaHeight();

    float getDrawOffsetY();

    int getPageBottom();

    boolean isScrolling();

    /**
     * The long-press path passes false here while a selection is active.
     */
    void setTouchable(boolean b);
}
