/*
 * Lays out, draws and hit-tests one page of reading text built from PageLayout paragraphs.
 * layoutParagraph positions each paragraph in turn, recording the first line's y, startY, endY and
 * the space left, and applies header, title and paragraph spacing from ReadSettings and
 * PanelStatus. layoutAll re-runs line layout over the kept paragraphs, and drawing goes to a Page
 * renderer made in the constructor. The hit tests walk the paragraphs down from startY, adding
 * each non-zero remaining height plus paragraph spacing, to map y coordinates to paragraphs and
 * lines. Bookmark ranges are kept per page number and matched by coordinates within a tolerance.
 */
package com.baidu.shucheng91.bookread.text.textpanel.page;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.shucheng91.bookread.text.readfile.ReadProgress;
import com.baidu.shucheng91.bookread.text.readfile.PageLayout;
import com.baidu.shucheng91.bookread.text.textpanel.PanelStatus;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.common.PageCurlHelper;
import com.baidu.shucheng91.setting.ReadSettings;
import com.nd.android.pandareaderlib.util.DeviceConfig;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

public class TextPage {
    /**
     * Shared by all pages and added to the requested width and height in the constructor.
     */
    private static int baseOffset = 0;
    private int pageNo;
    private ArrayList<ReadProgress> marks;
    private LinkedList<PageLayout> paragraphs = new LinkedList<PageLayout>();
    private Page renderer;
    private float startY;
    private float maxWidth = Float.MIN_VALUE;
    private float endY;
    private long startOffset;
    private int viewHeight;
    private int textLeft;
    /**
     * Holds the constructor's viewHeight argument before snapping, and serves as the bottom limit
     * for layout and hit tests.
     */
    private int viewWidth;
    /**
     * Height from startY to endY less one text size; set only by layoutParagraph.
     */
    private float spaceLeft;
    private float firstLineY;
    /**
     * True until layoutParagraph records the first line's y. reset and clearPage leave it
     * unchanged, so setAtStart(true) is needed before laying out a fresh page.
     */
    private boolean atStart;
    private boolean hasImage;
    private boolean needsRelayout;
    private boolean endOfPage;
    /**
     * Set when a buffered paragraph is laid out; the hit tests then shift down by the PanelStatus
     * offset.
     */
    private boolean titlePresent;
    /**
     * Largest coordinate difference getMarkAt accepts. It is 0 until setTolerance is called, so
     * matches must be exact until then.
     */
    private float tolerance;
    /**
     * Whether a bookmark lies on this page, so that its mark is shown.
     */
    private boolean markIconShown;

    /**
     * The text left edge is the width plus baseOffset, widened in border mode 1 by the curl box's
     * left and right insets. Example: width 1000 with baseOffset 0 and insets 20 and 30 gives
     * textLeft 1050.
     */
    public TextPage(int width, int height, int viewHeight) {
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.startY = 0.0f;
        this.endY = 0.0f;
        this.startOffset = 0;
        this.spaceLeft = 0.0f;
        this.firstLineY = 0.0f;
        this.atStart = true;
        this.hasImage = false;
        this.needsRelayout = false;
        this.endOfPage = false;
        this.titlePresent = false;
        this.tolerance = 0.0f;
        if (this.renderer == null) {
            this.renderer = new Page();
            this.renderer.prepare();
        }
        this.titlePresent = false;
        this.endOfPage = false;
        this.startY = 0.0f;
        width += baseOffset;
        height += baseOffset;
        Rect box = PageCurlHelper.getBoxBounds();
        if (ReadSettings.getInstance().getBorderMode() == 1) {
            width = width + box.left + box.right;
        }
        int screenHeight = DeviceConfig.getInstance().getScreenHeight();
        this.viewWidth = viewHeight;
        // Snap to the screen height when the requested height is within 20 pixels of it.
        if (Math.abs(screenHeight - viewHeight) < 20) {
            // Example: a screen of 1920 and a request of 1905 differ by 15, so 1920 is used; a
            // request of 1890 is kept.
            viewHeight = screenHeight;
        }
        this.viewHeight = viewHeight;
        this.textLeft = width;
        // hasImage is still false here, so the panel is marked as not showing.
        PanelStatus.getInstance().setShowing(this.hasImage);
    }

    public void setRenderTime(long time) {
        if (this.renderer != null) {
            this.renderer.setFileLength(time);
        }
    }

    /**
     * In border mode 1 the curl box's top and bottom insets are removed. Example: 1920 with insets
     * 40 and 60 gives 1820.
     */
    public int getHeight() {
        int height = this.viewHeight;
        if (ReadSettings.getInstance().getBorderMode() != 1) {
            return height;
        }
        Rect box = PageCurlHelper.getBoxBounds();
        return (height - box.top) - box.bottom;
    }

    public void setDrawing(boolean drawing) {
        if (this.renderer != null) {
            this.renderer.setCoverMode(drawing);
        }
    }

    public static int getBaseOffset() {
        return baseOffset;
    }

    public void setEndOfPage(boolean endOfPage) {
        this.endOfPage = endOfPage;
    }

    public boolean isEndOfPage() {
        return this.endOfPage;
    }

    public int getTextLeft() {
        return this.textLeft;
    }

    /**
     * Adding does not lay out. layoutParagraph treats the page as empty while nothing has been
     * added here, and that changes how the first paragraph is positioned.
     */
    public void addParagraph(PageLayout paragraph) {
        if (this.paragraphs != null) {
            this.paragraphs.add(paragraph);
        }
    }

    /**
     * Clears the layout and the marks but keeps the renderer, unlike clearPage, which drops it.
     */
    public void reset() {
        stopRender();
        if (this.paragraphs != null) {
            this.paragraphs.clear();
        }
        this.endOfPage = false;
        this.titlePresent = false;
        this.needsRelayout = false;
        this.startY = 0.0f;
        if (this.renderer != null) {
            this.renderer.clear();
        }
        clearMarks();
    }

    public void clearMarks() {
        if (this.marks != null) {
            this.marks.clear();
        }
        if (this.renderer != null) {
            this.renderer.clearHighlights();
        }
    }

    public float layoutParagraph(PageLayout paragraph, float y, Paint paint) {
        return layoutParagraph(paragraph, y, paint, false);
    }

    public float layoutParagraph(PageLayout paragraph, float y, Paint paint, boolean flag) {
        boolean wasAtStart = this.atStart;
        // Only the first paragraph since atStart was set records firstLineY, taken after the top
        // padding in border mode 1.
        if (this.atStart) {
            if (ReadSettings.getInstance().getBorderMode() == 1) {
                y += TextDraw.paddingTopPx;
            }
            this.firstLineY = y;
            this.atStart = false;
        }
        // A buffered paragraph sets titlePresent, which moves the later hit tests below the title
        // band.
        if (paragraph.isFromBuffer()) {
            this.titlePresent = true;
        }
        if (this.paragraphs.size() == 0) {
            // startY is taken as the first baseline less one text size, e.g. y 60 with text size
            // 40 gives 20; a value already set is kept.
            if (this.startY < 1E-8f) {
                this.startY = y - paint.getTextSize();
            } else if (ReadSettings.getInstance().getBorderMode() == 1 && (ReadSettings.getInstance().isHeaderVisible() || ReadSettings.getInstance().isFooterVisible()) && !paragraph.isFromBuffer() && this.startY > 0.09f && this.startY < 0.11f) {
            }
            // The header height is added for a buffered paragraph or for the page's first line
            // when the header is visible. A later buffered paragraph always gets it.
            if ((paragraph.isFromBuffer() || wasAtStart) && ReadSettings.getInstance().isHeaderVisible()) {
                y += PanelStatus.getInstance().getHeaderHeight();
            }
        } else if (paragraph.isFromBuffer()) {
            y += PanelStatus.getInstance().getHeaderHeight();
        }
        float nextY = paragraph.layoutText(this, paint, y, flag, this.viewWidth, this.hasImage);
        // Buffered paragraphs pull the next y up by the title spacing. Other paragraphs add
        // paragraph spacing only when getHighlightLine returns -1.
        if (paragraph.isFromBuffer()) {
            nextY -= (float) ReadSettings.getInstance().getTitleSpacing();
        } else if (paragraph.getHighlightLine() == -1) {
            nextY += ReadSettings.getInstance().getParagraphSpacing();
        }
        // Only non-buffered paragraphs move endY, and one that overflows past viewWidth keeps the
        // previous endY. spaceLeft then follows, e.g. endY 900, startY 20 and text size 40 give
        // 840.
        if (!paragraph.isFromBuffer()) {
            if (nextY > this.viewWidth && paragraph.isOverflowed()) {
                this.spaceLeft = this.endY - this.startY - paint.getTextSize();
            } else {
                this.endY = nextY;
                this.spaceLeft = this.endY - this.startY - paint.getTextSize();
            }
        }
        return nextY;
    }

    /**
     * Always false, so layoutAll lays out every paragraph and findParagraphByLine counts the
     * remaining lines of each one.
     */
    public static boolean isBlankLine(PageLayout paragraph) {
        return false;
    }

    /**
     * Restarts from firstLineY, moved down by the header height in border mode 1 when the header
     * is visible. When a title is present it instead starts from text size plus offset plus header
     * height. Each layoutLine returns the y for the next paragraph.
     */
    public void layoutAll(Paint paint) {
        if (this.paragraphs != null && this.paragraphs.size() != 0) {
            float secondFirst = this.firstLineY;
            if (ReadSettings.getInstance().getBorderMode() == 1 && ReadSettings.getInstance().isHeaderVisible()) {
                secondFirst += PanelStatus.getInstance().getHeaderHeight();
            }
            if (titlePresent) {
                secondFirst = paint.getTextSize() + PanelStatus.getInstance().getOffset() + PanelStatus.getInstance().getHeaderHeight();
            }
            for (int i = 0; i < this.paragraphs.size(); i++) {
                if (i == 0 || !isBlankLine(this.paragraphs.get(i)) || !isBlankLine(this.paragraphs.get(i - 1))) {
                    secondFirst = this.paragraphs.get(i).layoutLine(this, paint, secondFirst, this.viewWidth, this.hasImage);
                }
            }
        }
    }

    public Page getRenderer() {
        return this.renderer;
    }

    public final void drawPage(Canvas canvas, float y, Paint paint) {
        if (this.renderer != null) {
            this.renderer.drawAt(canvas, y, paint, this.titlePresent);
        }
    }

    public final void drawPage(Canvas canvas, float x, float y, Paint paint) {
        if (this.renderer != null) {
            this.renderer.drawPage(canvas, x, y, paint, this.titlePresent, this.paragraphs);
        }
    }

    public LinkedList<PageLayout> getParagraphs() {
        return this.paragraphs;
    }

    public float getStartY() {
        return this.startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndY() {
        return this.endY;
    }

    /**
     * The argument is ignored; the value comes from the last layoutParagraph.
     */
    public final float getSpaceLeft(float value) {
        return this.spaceLeft;
    }

    public void setViewWidth(int width) {
        this.viewWidth = width;
    }

    public float getYForOffset(long offset, int line, float paragraphSpacing, float lineHeight) {
        float top = getStartY() + PanelStatus.getInstance().getHeaderHeight();
        if (this.titlePresent) {
            top += PanelStatus.getInstance().getOffset();
        }
        float y = top;
        for (int i = 0; i < this.paragraphs.size(); i++) {
            if (this.paragraphs.get(i).getStartOffset() == offset) {
                return (line - this.paragraphs.get(i).getCurrentLine()) * lineHeight + y;
            }
            if (this.paragraphs.get(i).getRemainingHeight() != 0.0f) {
                y += this.paragraphs.get(i).getRemainingHeight() + paragraphSpacing;
            }
        }
        Logger.e("no find");
        return 0.0f;
    }

    public float getYForLine(float y, float paragraphSpacing, float lineHeight, float textSize) {
        // Any y past the end of the laid-out text maps to 0.
        if (y > this.endY) {
            return 0.0f;
        }
        int index;
        // Unlike the other hit tests, this one starts at startY without adding the header height.
        float start = getStartY();
        if (this.titlePresent) {
            start += PanelStatus.getInstance().getOffset();
        }
        PageLayout targetPara = null;
        // Stops at the first non-empty paragraph whose bottom plus spacing reaches y. If none
        // does, the last non-empty paragraph is used, with start already past it.
        for (index = 0; index < this.paragraphs.size(); index++) {
            if (this.paragraphs.get(index).getRemainingHeight() != 0.0f) {
                targetPara = this.paragraphs.get(index);
                if ((targetPara.getRemainingHeight() + start) + paragraphSpacing >= y) {
                    break;
                }
                start = (this.paragraphs.get(index).getRemainingHeight() != 0.0f) ? (start + (this.paragraphs.get(index).getRemainingHeight() + paragraphSpacing)) : start;
            }
        }
        if (targetPara == null) {
            return 0.0f;
        }
        // Round up to the next line once more than three quarters of it is reached.
        index = (int) ((y - start) / lineHeight);
        // Example: start 100, y 237, line height 50 and text size 40 give 2 lines with 37 left
        // over. That is above 30, so it becomes 3. The count is capped at the paragraph's last
        // line, and 150 is added to give 250.
        if (((y - start) % lineHeight) > ((textSize * 3.0f) / 4.0f)) {
            index++;
        }
        if (index > targetPara.getLineCount() - 1) {
            index = targetPara.getLineCount() - 1;
        }
        if (index >= 1) {
            start += index * lineHeight;
        }
        return start;
    }

    /**
     * Also drops the renderer, which only the constructor creates. Afterwards drawing and
     * setLocked do nothing, and hasContent and isReady return false.
     */
    public void clearPage() {
        if (this.paragraphs != null) {
            this.paragraphs.clear();
            this.renderer = null;
        }
        this.needsRelayout = false;
        this.endOfPage = false;
        this.titlePresent = false;
        this.startY = 0;
        clearMarks();
    }

    public void setAtStart(boolean flag) {
        this.atStart = flag;
    }

    /**
     * True only on a titled page, for a line top above startY plus the header height and the title
     * offset.
     */
    public boolean isInTitleArea(float lineTop) {
        if (titlePresent) {
            if (lineTop < getStartY() + PanelStatus.getInstance().getHeaderHeight() + PanelStatus.getInstance().getOffset()) {
                return true;
            }
        }
        return false;
    }

    // Maps a y coordinate on the page to a paragraph, a line in it and that line's top.
    public PagePosition locatePosition(float y, float paragraphSpacing, float lineHeight) {
        PagePosition position = new PagePosition(this);
        // A y below the bottom limit is pulled back to half a line above it.
        if (y > this.viewWidth) {
            y = this.viewWidth - (lineHeight / 2.0f);
        }
        if (y > this.endY || y < this.startY) {
            return position;
        }
        float start = getStartY() + PanelStatus.getInstance().getHeaderHeight();
        if (titlePresent) {
            start += PanelStatus.getInstance().getOffset();
            // Any y in the title band maps to the first line, placed at the bottom of the band.
            if (y <= start) {
                position.paragraphIndex = 0;
                position.lineIndex = 0;
                position.lineY = start;
                return position;
            }
        }
        int i = 0;
        PageLayout targetPara = null;
        // The search stops at the first non-empty paragraph reaching past y (with 0.001 slack), or
        // at one ending within a line of endY.
        for (i = 0; i < this.paragraphs.size(); i++) {
            if (this.paragraphs.get(i).getRemainingHeight() != 0.0f) {
                targetPara = this.paragraphs.get(i);
                if ((targetPara.getRemainingHeight() + start) + paragraphSpacing > 0.001f + y) {
                    break;
                }
                if ((targetPara.getRemainingHeight() + start) + paragraphSpacing > this.endY - lineHeight) {
                    break;
                }
                start = (this.paragraphs.get(i).getRemainingHeight() != 0.0f) ? (start + (this.paragraphs.get(i).getRemainingHeight() + paragraphSpacing)) : start;
            }
        }
        if (targetPara == null) {
            return position;
        }
        // If the loop ran past the end, the index is pulled back to the last paragraph.
        if (i == this.paragraphs.size()) {
            i--;
            Logger.debug("findParaInfo out of range ...........................................");
        }
        position.paragraphIndex = i;
        int lineNumber = 0;
        // Past the paragraph's lines, lineNumber becomes line count minus current line minus one.
        // Otherwise whole lines are counted, plus one when the remainder is within 0.01 of a full
        // line. Example: start 100, y 260 and height 50 give 3.
        if (y - start >= targetPara.getLineCount() * lineHeight) {
            lineNumber =  targetPara.getLineCount() - targetPara.getCurrentLine() - 1;
        } else {
            lineNumber = (int) ((y - start) / lineHeight);
            if (Math.abs(((y - start) % lineHeight) - lineHeight) < 0.01) {
                lineNumber++;
            }
        }
        if ((lineNumber + 1) * lineHeight > targetPara.getRemainingHeight() + 0.1f) {
            lineNumber--;
        }
        // The line is capped at the last one, and a negative findLineBefore result becomes 0.
        int lineIndex = targetPara.findLineBefore((lineNumber >= targetPara.getLineCount()) ? (targetPara.getLineCount() - 1) : lineNumber);
        position.lineIndex = (lineIndex >= 0) ? lineIndex : 0;
        // A paragraph whose hasTitle is true places lineY at its bottom. Others place it at start
        // plus the line number times the line height, reusing that variable.
        if (targetPara.hasTitle()) {
            lineHeight = targetPara.getRemainingHeight();
        } else {
            lineHeight *= (float) lineNumber;
        }
        position.lineY = start + lineHeight;
        return position;
    }

    /**
     * True when textY lies in the spacing below a paragraph whose getHighlightLine is -1. Example:
     * paragraph top 100, height 180, offset 20 and textY 290 give 210 > 180, so true; textY 250
     * gives 170, so false. The walk starts at startY.
     */
    public boolean isLineEndAt(float textY, float drawOffset, float lineHeight) {
        PageLayout paragraph = null;
        if (textY > this.viewWidth) {
            textY = this.viewWidth - (lineHeight / 2.0f);
        }
        if (textY > this.endY) {
            return false;
        }
        float fLineY = getStartY();
        for (int i = 0; i < this.paragraphs.size(); i++) {
            if (this.paragraphs.get(i).getRemainingHeight() != 0.0f) {
                paragraph = this.paragraphs.get(i);
                if (paragraph.getRemainingHeight() + fLineY + drawOffset > textY) {
                    break;
                }
                fLineY = (this.paragraphs.get(i).getRemainingHeight() != 0.0f) ? (fLineY + (this.paragraphs.get(i).getRemainingHeight() + drawOffset)) : fLineY;
            }
        }
        if (paragraph != null && paragraph.getHighlightLine() == -1 && (textY - fLineY) + drawOffset > paragraph.getRemainingHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Subtracts each paragraph's unread lines (line count minus current line) and returns the
     * first index where the count reaches 0 or below. Example: paragraphs of 4 and 6 lines with a
     * count of 7 give index 1. A count that is never used up returns the paragraph count.
     */
    public int findParagraphByLine(int remainLine) {
        if (this.paragraphs != null) {
            int idx;
            for (idx = 0; idx < this.paragraphs.size(); idx++) {
                PageLayout layout = this.paragraphs.get(idx);
                if (idx != 0 && isBlankLine(layout) && isBlankLine(this.paragraphs.get(idx - 1))) {
                    remainLine += 0;
                } else if (isBlankLine(layout)) {
                    remainLine--;
                } else {
                    remainLine -= layout.getLineCount() - layout.getCurrentLine();
                }
                if (remainLine <= 0) {
                    return idx;
                }
            }
            return idx;
        }
        return 0;
    }

    // Consumes the lines of each paragraph until the given line is reached and returns its start offset.
    public int findLineHead(int absLine) {
        int blankOvern = 0;
        int paraIdx = 0;
        PageLayout layout = null;
        if (this.paragraphs != null) {
            int remaining = absLine;
            while (this.paragraphs.size() != 0) {
                if (paraIdx < this.paragraphs.size()) {
                    layout = this.paragraphs.get(paraIdx);
                    remaining -= layout.getLineCount() - layout.getCurrentLine();
                    if (remaining <= 0) {
                        break;
                    }
                    paraIdx++;
                } else {
                    paraIdx = this.paragraphs.size() - 1;
                    if (this.paragraphs.get(paraIdx).getLineCount() - layout.getCurrentLine() == 0) {
                        Logger.e("findParaLineHead error line: " + absLine);
                        return layout.getLineOffset((layout.getLineCount() + blankOvern) - 1);
                    }
                }
            }
            if (layout == null) {
                return 0;
            }
            return layout.getLineOffset((layout.getLineCount() + remaining) - 1);
        }
        return 0;
    }

    /**
     * An index past the end gives the last paragraph's start offset; on an empty list, getLast
     * throws NoSuchElementException.
     */
    public long getOffsetAt(int index) {
        if (this.paragraphs == null) {
            return 0;
        }
        if (index >= this.paragraphs.size()) {
            return ((PageLayout) this.paragraphs.getLast()).getStartOffset();
        }
        return ((PageLayout) this.paragraphs.get(index)).getStartOffset();
    }

    /**
     * The paragraph index is clamped into range, and a title paragraph gives "". A negative
     * charOffset becomes the text length capped at 10. Example: a 25-character text with maxLen 8
     * returns characters 10 to 17, with carriage returns turned into spaces. maxLen -1 means no
     * limit.
     */
    public String getTextAt(int remains, int charOffset, int maxLen) {
        if (this.paragraphs == null) {
            return null;
        }
        if (remains < 0)
            remains = 0;
        if (remains >= this.paragraphs.size())
            remains = this.paragraphs.size() - 1;
        PageLayout paragraph = this.paragraphs.get(remains);
        if (paragraph.hasTitle()) {
            return "";
        }
        if (charOffset < 0) {
            charOffset = paragraph.getText().length();
            charOffset = (charOffset <= 10) ? charOffset : 10;
            Logger.e("index == -1");
        }
        remains = charOffset;
        String content = paragraph.getText().substring(remains);
        if (maxLen != -1 && content.length() > maxLen)
            content = content.substring(0, maxLen);
        return content.replace('\r', ' ');
    }

    /**
     * Uses the first paragraph that has lines, returning its getLineTime value at its current
     * line; 0 when no paragraph has lines.
     */
    public long getFirstOffset() {
        if (this.paragraphs == null || this.paragraphs.size() == 0) {
            return 0;
        }
        int i = 0;
        while (i < this.paragraphs.size()) {
            if (this.paragraphs.get(i).getLineCount() != 0) {
                return this.paragraphs.get(i).getLineTime(this.paragraphs.get(i).getCurrentLine());
            }
            i++;
        }
        return 0;
    }

    public long getLastOffset() {
        if (this.paragraphs == null || this.paragraphs.size() == 0) {
            return 0;
        }
        return this.paragraphs.getLast().getLastOffset();
    }

    /**
     * A negative index is treated as 0. An index past the end, or a title paragraph, gives -1.
     */
    public long getCharOffset(int offset, int pos, boolean flag) {
        long title_offset = -1;
        if (this.paragraphs == null) {
            return -1;
        }
        if (offset < 0) {
            offset = 0;
        }
        if (offset >= this.paragraphs.size()) {
            return -1;
        }
        PageLayout paragraph = this.paragraphs.get(offset);
        if (!paragraph.hasTitle()) {
            title_offset = paragraph.findOffsetAt(pos, flag);
        }
        return title_offset;
    }

    /**
     * The index is clamped into range; a title paragraph gives -1 and a null list gives 0.
     */
    public int getLineAt(int offset, int pos, float paintYStart) {
        int title_offset = -1;
        if (this.paragraphs == null) {
            return 0;
        }
        if (offset < 0) {
            offset = 0;
        }
        if (offset >= this.paragraphs.size()) {
            offset = this.paragraphs.size() - 1;
        }
        PageLayout paragraph = this.paragraphs.get(offset);
        if (!paragraph.hasTitle()) {
            title_offset = paragraph.findCharIndex(pos, paintYStart);
        }
        return title_offset;
    }

    /**
     * A title paragraph returns paintYStart cut to a whole number, e.g. 123.7 gives 123.0. Other
     * paragraphs are asked for the character's position.
     */
    public float getYAt(int offset, int pos, float paintYStart) {
        float title_offset = 0.0f;
        if (this.paragraphs == null) {
            return 0.0f;
        }
        if (offset < 0) {
            offset = 0;
        }
        if (offset >= this.paragraphs.size()) {
            offset = this.paragraphs.size() - 1;
        }
        PageLayout paragraph = this.paragraphs.get(offset);
        if (paragraph.hasTitle()) {
            title_offset = (float) ((int) paintYStart);
        } else {
            title_offset = (float) paragraph.getCharPosition(pos, paintYStart);
        }
        return title_offset;
    }

    /**
     * Indexes clamp as in getYAt. For non-title paragraphs, the value comes from computeCharX
     * using the text left edge and the image flag.
     */
    public float getLineY(int offset, int pos, float paintYStart, int paintXStart) {
        float y_off = 0.0f;
        if (this.paragraphs == null) {
            return 0.0f;
        }
        if (offset < 0) {
            offset = 0;
        }
        if (offset >= this.paragraphs.size()) {
            offset = this.paragraphs.size() - 1;
        }
        PageLayout paragraph = this.paragraphs.get(offset);
        if (paragraph.hasTitle()) {
            y_off = (float) ((int) paintYStart);
        } else {
            y_off = paragraph.computeCharX(this.textLeft, pos, paintYStart, paintXStart, this.hasImage);
        }
        return y_off;
    }

    public boolean hasContent() {
        if (this.renderer == null || this.renderer.getTextBuffer() == null) {
            return false;
        }
        return true;
    }

    public void stopRender() {
        if (this.renderer != null) {
            this.renderer.clear();
        }
    }

    public void setNeedsRelayout(boolean needsRelayout) {
        this.needsRelayout = needsRelayout;
    }

    public boolean isTitlePresent() {
        return this.titlePresent;
    }

    /**
     * Reports the renderer's fixed-position flag, which setLocked sets; false without a renderer.
     */
    public boolean isReady() {
        if (this.renderer != null) {
            return this.renderer.isFixedPosition();
        }
        return false;
    }

    public void setLocked(boolean locked) {
        if (this.renderer != null) {
            this.renderer.setFixedPosition(locked);
        }
    }

    public int getPageNo() {
        return this.pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Keeps one mark per page number, so a repeated page only has its range replaced. Example:
     * adding page 3 twice leaves one entry, holding the second range.
     */
    public void addMark(int pageNo, int offset, int wordCount) {
        if (this.marks == null) {
            this.marks = new ArrayList<ReadProgress>();
        }
        if (this.marks != null) {
            int markSize = this.marks.size();
            for (int i = 0; i < markSize; i++) {
                if (this.marks.get(i).getPage() == pageNo) {
                    this.marks.get(i).setRange(offset, wordCount);
                    return;
                }
            }
            ReadProgress mark = new ReadProgress();
            mark.setPage(pageNo);
            mark.setRange(offset, wordCount);
            this.marks.add(mark);
        }
    }

    public void setMarkIconState(boolean shown) {
        this.markIconShown = shown;
    }

    public boolean isMarkIconShown() {
        return this.markIconShown;
    }

    public void setTolerance(float toler) {
        this.tolerance = toler;
    }

    /**
     * Returns, as text, the page number of the first mark whose start and end values are each
     * within tolerance of the given coordinates. Example: tolerance 5 matches a mark of 100 to 300
     * at (103, 298). Returns null when no mark matches.
     */
    public String getMarkAt(float paragraphLeft, float paragraphToY) {
        if (this.marks != null) {
            int markCount = this.marks.size();
            for (int i = 0; i < markCount; i++) {
                ReadProgress mark = this.marks.get(i);
                if (Math.abs(((float) mark.getStartPage()) - paragraphLeft) <= this.tolerance && Math.abs(((float) mark.getEndPage()) - paragraphToY) <= this.tolerance) {
                    return String.valueOf(mark.getPage());
                }
            }
        }
        return null;
    }

}
