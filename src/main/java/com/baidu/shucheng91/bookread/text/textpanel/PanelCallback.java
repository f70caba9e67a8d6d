package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.View;

import com.baidu.shucheng91.bookread.text.textpanel.page.PageBuilder;
import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.favorite.model.ChapterPosition;

/**
 * The text view as the selection magnifier sees it. Sizes are in pixels; the line height is a
 * whole line step (text size plus line spacing).
 */
class PanelCallback implements TextPanelView {
    final TextDraw textDraw;

    PanelCallback(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    @Override
    public void refresh() {
        textDraw.refreshMarks();
        // Marks are recomputed before the redraw is posted, so the highlight matches the current
        // pages.
        textDraw.postInvalidate();
    }

    @Override
    public View getView() {
        return textDraw;
    }

    @Override
    public boolean isLandscape() {
        // Square or undefined orientations count as not landscape.
        return textDraw.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Length of the chapter in bytes: an end offset close to it is taken as the chapter end.
     */
    @Override
    public long getChapterLength() {
        // 0 while no chapter source is set.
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
    public int getTextSize() {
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
    public float getPagesHeight(int i) {
        return textDraw.getPagesHeight(i);
    }

    @Override
    public int getTextAreaWidth() {
        // The text area is as wide as the whole view.
        return textDraw.viewWidth;
    }

    @Override
    public float getLineHeight() {
        return textDraw.getLineHeight();
    }

    @Override
    public int getLineSpacing() {
        return textDraw.lineSpacing;
    }

    @Override
    public int getLetterSpacing() {
        return textDraw.letterSpacing;
    }

    @Override
    public void cancelTask(Runnable runnable) {
        // Removes a runnable posted to the view's queue; one that is already running is not
        // stopped.
        textDraw.removeRunnable(runnable);
    }

    @Override
    public PageBuilder getPageBuilder() {
        return textDraw.pageBuilder;
    }

    @Override
    public int getViewHeight() {
        // This is the view's own height, which can differ from getTextAreaHeight, the stored
        // screen height.
        return textDraw.getHeight();
    }

    @Override
    public void sendToolMessage(int what) {
        textDraw.sendToolMessage(what);
    }

    @Override
    public void setFavorite(ChapterPosition bookMark) {
        textDraw.setCurNoteBean(bookMark);
    }

    @Override
    public void invalidateView() {
        // postInvalidate, so this may be called from any thread.
        textDraw.postInvalidate();
    }

    @Override
    public int getTextAreaHeight() {
        return textDraw.screenHeight;
    }

    /**
     * Top of the scrolled page stack relative to the view.
     */
    @Override
    public float getDrawOffsetY() {
        return textDraw.drawOffsetY;
    }

    /**
     * Bottom limit of the laid out text.
     */
    @Override
    public int getPageBottom() {
        return textDraw.pageBottom;
    }

    @Override
    public boolean isScrolling() {
        // Inverted: true when canScroll() reports false.
        return !textDraw.canScroll();
    }

    /**
     * Set while the long press timer runs, so that moving the finger stops it.
     */
    @Override
    public void setTouchable(boolean b) {
        // The flag is stored on the view, so it is shared by everything that reads magnifierTouch.
        textDraw.magnifierTouch = b;
    }
}
