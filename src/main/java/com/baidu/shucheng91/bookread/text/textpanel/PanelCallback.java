package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.View;

import com.baidu.shucheng91.bookread.text.textpanel.page.PageBuilder;
import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

/**
 * The text view as the selection magnifier sees it. Sizes are in pixels: the line height here is
 * the text size, the top padding the line spacing and the bottom padding the letter spacing, while
 * the font size is a whole line step (text size plus line spacing).
 */
class PanelCallback implements TextPanelView {
    final TextDraw textDraw;

    PanelCallback(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    @Override
    public void refresh() {
        textDraw.refreshMarks();
        textDraw.postInvalidate();
    }

    @Override
    public View getView() {
        return textDraw;
    }

    @Override
    public boolean isVertical() {
        return textDraw.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Length of the chapter in bytes: an end offset close to it is taken as the chapter end.
     */
    @Override
    public long getCurrentTime() {
        return textDraw.chapterSource == null ? 0 : textDraw.chapterSource.getLength();
    }

    @Override
    public PageSpacing getPageAtY(float y) {
        return textDraw.getTextAt(y);
    }

    @Override
    public PageLocation getPageAtOffset(float v, boolean offset) {
        return textDraw.locateOffset(v, offset);
    }

    @Override
    public RingBuffer<TextPage> getPages() {
        return textDraw.pageBuffer;
    }

    /**
     * The activity the panel was initialised with (the view itself is built on a theme wrapper).
     */
    @Override
    public Context getContext() {
        return textDraw.context;
    }

    @Override
    public int getLineHeight() {
        return textDraw.textSize;
    }

    @Override
    public Paint getPaint() {
        return textDraw.paint;
    }

    /**
     * Height of the first i scrolled pages.
     */
    @Override
    public float getCharWidth(int i) {
        return textDraw.getPagesHeight(i);
    }

    /**
     * Width of the text area.
     */
    @Override
    public int getPageHeight() {
        return textDraw.viewWidth;
    }

    @Override
    public float getFontSize() {
        return textDraw.getLineHeight();
    }

    @Override
    public int getPaddingTop() {
        return textDraw.lineSpacing;
    }

    @Override
    public int getPaddingBottom() {
        return textDraw.letterSpacing;
    }

    @Override
    public void cancelTask(Runnable runnable) {
        textDraw.removeRunnable(runnable);
    }

    @Override
    public PageBuilder getPageView() {
        return textDraw.pageBuilder;
    }

    /**
     * Height of the whole view.
     */
    @Override
    public int getScrollY() {
        return textDraw.getHeight();
    }

    /**
     * Sends a message to the reader's tool handler.
     */
    @Override
    public void setTopPadding(int what) {
        textDraw.sendToolMessage(what);
    }

    @Override
    public void setFavorite(ChapterPosition bookMark) {
        textDraw.setCurNoteBean(bookMark);
    }

    @Override
    public void invalidateView() {
        textDraw.postInvalidate();
    }

    /**
     * Height of the text area.
     */
    @Override
    public int getDetailHeight() {
        return textDraw.screenHeight;
    }

    /**
     * Top of the scrolled page stack relative to the view.
     */
    @Override
    public float getChapterNameHeight() {
        return textDraw.drawOffsetY;
    }

    /**
     * Bottom limit of the laid out text.
     */
    @Override
    public int getViewWidth() {
        return textDraw.pageBottom;
    }

    @Override
    public boolean isScrolling() {
        return !textDraw.canScroll();
    }

    /**
     * Set while the long press timer runs, so that moving the finger stops it.
     */
    @Override
    public void setTouchable(boolean b) {
        textDraw.magnifierTouch = b;
    }
}
