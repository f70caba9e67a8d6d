/*
 * Lays out a chapter's text into fixed-height pages, both forward and backward, and then draws the
 * overlays on each page. buildNextPage continues from the last paragraph of the page before it and
 * appends paragraphs until the view height is reached. buildPrevPage walks backwards from the
 * first paragraph of the following page, then lays the collected paragraphs out from the top. Both
 * build methods share the lastPosition mode carried between successive PageLayout loads, the
 * pooled page in pagePool and the cached title height, and both return null until init has run.
 * drawMarks finishes each built page with favorite highlights and note icons, search hits and
 * underlines.
 */
package com.baidu.shucheng91.bookread.text.textpanel.page;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.readfile.PageLayout;
import com.baidu.shucheng91.bookread.text.textpanel.CharMetrics;
import com.baidu.shucheng91.bookread.text.textpanel.PanelStatus;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.bookread.text.textpanel.loader.PageSource;
import com.baidu.shucheng91.bookread.text.textpanel.loader.TextSource;
import com.baidu.shucheng91.common.PageCurlHelper;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtil;
import com.nd.android.pandareaderlib.io.ChapterPosition;
import com.nd.android.pandareaderlib.io.ChapterSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

public class PageBuilder {
    /**
     * Holds at most one page for obtainPage to reuse; buildPrevPage parks its page here before
     * handing off to buildNextPage, so that call fills the same object.
     */
    private PageWindow pagePool;
    private CharMetrics paintConfig = null;
    /**
     * Pixel height of one text line, set in init from (font size + 12) times scaledDensity,
     * rounded; e.g. density 2 and font size 18 give 2 * 30 + 0.5 = 60.5, stored as 60.
     */
    private int lineHeight;
    private int pageWidth;
    /**
     * Height limit that the layout loops compare the accumulated y position against.
     */
    private int viewHeight;
    /**
     * Mode value taken from the last loaded paragraph and passed into the next PageLayout load;
     * each build resets it to 0 before use.
     */
    private int lastPosition;
    /**
     * Search text highlighted by drawSearchHits; null or empty turns the search overlay off.
     */
    private String keyword;
    private Paint paint;
    private PageSource chapterList;
    private ReadSettings settings;
    /**
     * Title height stored by layoutTitle; measureTitleHeight returns it whenever it is positive,
     * and -1 means no title has been laid out yet.
     */
    private float cachedTitleHeight = -1.0F;
    private boolean initialized = false;

    public void setKeyword(String str) {
        this.keyword = str;
    }

    /**
     * Must run before either builder; i is the view height. The font size is read once here, so
     * lineHeight only follows a later font size change after init is called again.
     */
    public void init(PageWindow pageWindow, CharMetrics charMetrics, Paint paint, int i, PageSource chapterList, int pageWidth) {
        this.settings = ReadSettings.getInstance();
        this.lineHeight = Float.valueOf(ApplicationInit.appContext.getResources().getDisplayMetrics().scaledDensity * ((float) (settings.getFontSize() + 12)) + 0.5F).intValue();

        this.pagePool = pageWindow;
        this.paintConfig = charMetrics;
        this.paint = paint;
        this.viewHeight = i;

        this.chapterList = chapterList;
        this.pageWidth = pageWidth;
        this.initialized = true;
    }

    /**
     * Guards the public builders, which return null and log when init has not completed.
     */
    private final boolean isInitialized() {
        if (!this.initialized) {
            Logger.e("init has not completed");
            return false;
        }
        return true;
    }

    /**
     * Rewinds the reader to byte 0 when its offset is on or past the last byte, e.g. length 100
     * and offset 99, so a forward build never starts from an exhausted reader; errors are logged
     * and swallowed.
     */
    private void resetIfAtEnd(ChapterSource chapterReader) {
        try {
            if (chapterReader != null && chapterReader.getOffset() + 1 >= chapterReader.getLength()) {
                chapterReader.seek(0L, true);
            }

        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    /**
     * idx is the index for a newly created TextPage, chaIdx the chapter, currentPage the page
     * being continued, and startOffset a position inside the first paragraph, used only when
     * currentPage is null. Returns null when not initialized, when the chapter has no reader, or
     * when layout throws.
     */
    public synchronized TextPage buildNextPage(int idx, int chaIdx, TextPage currentPage, int startOffset) {
        if (!this.isInitialized()) return null;
        TextPage page;
        float yOff;
        ChapterSource chapterReader;
        PageLayout pageLayout;
        boolean isFirstPara;

        this.lastPosition = 0;
        // A current page that reports ready sends layout to offset 0 of the following chapter with
        // nothing carried over.
        if (currentPage != null && currentPage.isReady()) {
            ++chaIdx;
            this.rewindReader(this.getChapterReader(chaIdx));
            startOffset = 0;
            currentPage = null;
        }

        chapterReader = this.getChapterReader(chaIdx);
        if (chapterReader == null) {
            return null;
        } else {
            this.resetIfAtEnd(chapterReader);
            // Yields the paragraph to continue, a copy positioned at its resume line, or null; it
            // also seeks the reader past the previous page's last paragraph, so the loop's fresh
            // loads follow on from it.
            pageLayout = this.createInitialChunk(chapterReader, currentPage, startOffset);
            page = this.obtainPage(idx);
            page.setPageNo(chaIdx);
            // Without a title, the first paragraph is placed one lineHeight down; layoutTitle
            // replaces this with the y below the title.
            yOff = this.lineHeight;
            isFirstPara = true;

            try {
                page.setRenderTime(chapterReader.getLength());
                // The chapter title is laid out only at the very start of the chapter
                if (currentPage == null && chapterReader.getOffset() <= 3L && startOffset <= 3 && this.hasTitle()) {
                    yOff = this.layoutTitle(page, chaIdx);
                    // Once the title is drawn, the loop loads its first paragraph fresh rather
                    // than using the carried chunk, and the page is not marked as starting with
                    // that paragraph.
                    isFirstPara = false;
                }
            } catch (Exception e) {
                this.recyclePage(page);
                return null;
            }

            try {
                // Each pass lays out one paragraph below the previous one and stops when the y
                // position reaches the bottom or the reader runs out.
                while (true) {
                    // Only the first pass may use the chunk from createInitialChunk; every later
                    // pass reads the next paragraph at the reader's position.
                    if (!isFirstPara || pageLayout == null) {
                        pageLayout = PageLayout.loadFromFile(chapterReader, this.paintConfig, this.settings, chapterReader.getPath(), this.getCurrentChapterTitle(), this.lastPosition, -1L);
                    }

                    if (pageLayout != null && pageLayout.getLineCount() != 0) {
                        this.lastPosition = pageLayout.getLastLineMode();
                    }

                    // A null layout means there is nothing more to read, so the page is locked and
                    // returned with whatever it holds so far.
                    if (pageLayout == null) {
                        page.setLocked(true);
                        this.drawMarks(page, ((ChapterPosition) chapterReader).getCharsetCode());
                        return page;
                    }

                    if (isFirstPara) {
                        page.setAtStart(isFirstPara);
                    }

                    yOff = page.layoutParagraph(pageLayout, yOff, this.paint, isFirstPara);
                    page.addParagraph(pageLayout);
                    // In horizontal mode (page mode 0) the page counts as full 2 px early. The
                    // paragraph that crosses the bottom keeps its cut line, which the next forward
                    // build resumes from.
                    if (yOff >= (this.isHorizontalMode() ? this.viewHeight - 2 : this.viewHeight)) {
                        // A paragraph with no line left to carry (highlight line -1) that ends on
                        // the chapter's last byte makes this the chapter's final page, so it is
                        // locked.
                        if (pageLayout.getHighlightLine() == -1 && pageLayout.getEndOffset() + 1L >= chapterReader.getLength()) {
                            page.setLocked(true);
                        }
                        break;
                    }

                    isFirstPara = false;
                }
            } catch (Exception e) {
                this.recyclePage(page);
                Logger.e(e);
                return null;
            }

            if (page != null && (page.getParagraphs() == null || page.getParagraphs().size() == 0)) {
                this.recyclePage(page);
            }

            this.drawMarks(page, ((ChapterPosition) chapterReader).getCharsetCode());
            return page;
        }
    }

    public boolean isBlankPage(TextPage textPage) {
        return textPage == null || textPage.getParagraphs() == null || textPage.getParagraphs().size() == 0 || ((PageLayout) textPage.getParagraphs().getFirst()).getStartOffset() <= 3L && ((PageLayout) textPage.getParagraphs().getFirst()).getCurrentLine() == 0;
    }

    /**
     * Collects, newest first, the paragraphs that precede currentPage and returns their total
     * height. It starts with the part of the first paragraph above the page top, then adds top
     * padding outside horizontal mode and the header when top spacing is on. After that it loads
     * whole earlier paragraphs until no line fits or offset 0 is reached. On an exception the list
     * is emptied and 0 returned.
     */
    private float addPreviousLines(LinkedList<PageLayout> paragraphs, int extraHeight, TextPage currentPage) {
        float totalHeight = 0.0F;

        // When the current page starts its chapter, reading switches to the previous chapter, and
        // currentOffset below starts at that chapter's end.
        ChapterSource reader = getChapterReader(this.isBlankPage(currentPage) ? currentPage.getPageNo() - 1 : currentPage.getPageNo());
        if (reader == null || currentPage == null || currentPage.getParagraphs().size() == 0) {
            return 0.0F;
        }
        try {
            this.lastPosition = 0;

            // The leading -extraHeight cancels the spacing of one line, since n lines need only n
            // - 1 gaps.
            totalHeight = -extraHeight + addPreviousLine(paragraphs, extraHeight, currentPage);
            totalHeight += isHorizontalMode() ? 0.0F : TextDraw.paddingTopPx;
            totalHeight += settings.isShowTopSpacing() ? PanelStatus.getInstance().getHeaderHeight() : 0.0F;

            long currentOffset = isBlankPage(currentPage) ? reader.getLength() : ((PageLayout) currentPage.getParagraphs().getFirst()).getStartOffset();
            boolean hasReachedTop = false;

            float paraSpacing = ReadSettings.getInstance().getParagraphSpacing();
            // Walk backwards paragraph by paragraph until the page is filled or the chapter start is reached
            while (this.lineHeight + extraHeight + totalHeight + paraSpacing < viewHeight && !hasReachedTop && currentOffset != 0L) {
                // Seeking to currentOffset and retreating puts the reader at the start of the
                // paragraph before it.
                reader.seek(currentOffset, true);
                reader.retreat();

                // `retreat` may stop at or after `currentOffset`. Stepping back until the
                // position is strictly before it ensures the loaded paragraph ends before the
                // already placed text.
                while (reader.getOffset() >= currentOffset) {
                    reader.retreat();
                }

                // Recorded before the load so the loop ends right after taking the paragraph at
                // offset 0.
                hasReachedTop = reader.getOffset() == 0L;
                // Passing currentOffset as the end limit stops the loaded paragraph where the
                // already collected text begins.
                PageLayout previousPage = PageLayout.loadFromFile(reader, this.paintConfig, this.settings, reader.getPath(), this.getCurrentChapterTitle(), this.lastPosition, currentOffset);
                if (previousPage != null) {
                    if (previousPage.getLineCount() != 0) {
                        this.lastPosition = previousPage.getIndentMode();
                    }

                    // The same end offset as the first collected entry means this is the partial
                    // paragraph that addPreviousLine already added, so walking stops.
                    if (paragraphs.size() != 0 && previousPage.getEndOffset() == paragraphs.getFirst().getEndOffset()) {
                        break;
                    }

                    // The line pitch passed in is extraHeight + lineHeight, and paraSpacing is
                    // added once per paragraph.
                    totalHeight += layoutChunk(reader, previousPage, extraHeight + lineHeight, paraSpacing, false);
                    paragraphs.addFirst(previousPage);
                    currentOffset = previousPage.getStartOffset();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
            paragraphs.clear();
            totalHeight = 0.0F;
        }

        return totalHeight;
    }

    private float addPreviousLine(LinkedList<PageLayout> prevPageMarks, int extraHeight, TextPage currentPage) {
        float lineHeight = 0.0F;
        PageLayout currentPageLayout = (PageLayout) currentPage.getParagraphs().getFirst();
        if (currentPageLayout == null || this.isBlankPage(currentPage)) {
            return 0.0F;
        }
        // Indent applies only outside horizontal mode, with the indent setting on, for a non-title
        // paragraph, and when the page's startY is within 0.1 px of the top padding.
        boolean shouldIndentFirst = !this.isHorizontalMode() && this.settings.indentFirstLine && !currentPageLayout.hasTitle() && ((double) currentPage.getStartY() < (double) TextDraw.paddingTopPx + 0.1);

        if (shouldIndentFirst || currentPageLayout.getCurrentLine() != 0 || currentPageLayout.isOverflowed()) {
            if (currentPageLayout.isOverflowed()) {
                lineHeight += currentPageLayout.getRemainingHeight();
            } else if (shouldIndentFirst) {
                lineHeight += (float) ((currentPageLayout.getCurrentLine() + 1) * (this.lineHeight + extraHeight));
            } else {
                lineHeight += (float) (currentPageLayout.getCurrentLine() * (this.lineHeight + extraHeight));
            }

            PageLayout previousPageLayout = new PageLayout(currentPageLayout);
            prevPageMarks.addFirst(previousPageLayout);
            previousPageLayout.selectLine(0);
        }

        // Carries the paragraph's indent mode into the next backward load.
        if (currentPageLayout.getLineCount() != 0) {
            this.lastPosition = currentPageLayout.getIndentMode();
        }

        return lineHeight;
    }

    private float layoutChunk(ChapterSource chapterReader, PageLayout paragraph, int extraHeight, float currentHeight, boolean includeLast) {
        // A nonzero result from `computeTotalLines` marks the paragraph as a title and is taken as
        // its line count. Otherwise the line count comes from the layout: the current line when
        // `includeLast` is set, else all lines.
        int totalLines = paragraph.computeTotalLines(this.lineHeight, chapterReader.getPath());
        if (totalLines != 0) {
            paragraph.setHasTitle(true);
        } else {
            paragraph.getLineCount();
            if (includeLast) {
                totalLines = paragraph.getCurrentLine();
            } else {
                totalLines = paragraph.getLineCount();
            }
        }

        // The result is lines times the pitch given as extraHeight, plus the paragraph spacing
        // given as currentHeight; e.g. 4 lines, pitch 70 and spacing 20 give 300. A paragraph with
        // no lines adds nothing.
        return totalLines != 0 ? (float) (totalLines * extraHeight) + currentHeight : 0.0F;
    }

    private float trimOverflow(TextPage textPage, int extraHeight, LinkedList<PageLayout> paragraphs, float overflowHeight, float pageMargin) {
        if (overflowHeight < pageMargin || paragraphs.isEmpty()) {
            return 0.0F;
        }
        PageLayout firstParagraph = paragraphs.getFirst();
        if (firstParagraph == null) {
            return 0.0F;
        }
        if (firstParagraph.hasTitle()) {
            if (paragraphs.size() > 1) {
                int linesToRemove = paragraphs.getFirst().getLineCount();
                paragraphs.removeFirst();
                paragraphs.getFirst().selectLine(0);
                if (!this.isHorizontalMode() && linesToRemove > 0) {
                    return linesToRemove * (this.lineHeight + extraHeight);
                }
            } else {
                textPage.setViewWidth((int) pageMargin);
            }
        } else {
            // The lines skipped are the ceiling of excess / pitch; e.g. overflow 650, margin 600
            // and pitch 70 give 50 / 70 = 0 with a remainder, so 1 line.
            int lines = (int) ((overflowHeight - pageMargin) / (float) (this.lineHeight + extraHeight));
            if ((overflowHeight - pageMargin) % (float) (this.lineHeight + extraHeight) != 0.0F) {
                ++lines;
            }
            paragraphs.getFirst().selectLine(lines);
        }
        return 0.0F;
    }

    /**
     * Lays out the chapter title at its enlarged size at the page top and returns the y where body
     * text begins. It falls back to lineHeight when there is no title, no page, no chapter, or a
     * failure. As side effects it marks the page as at start and sets its startY. It also stores
     * the title paint and offset in PanelStatus and updates cachedTitleHeight.
     */
    public float layoutTitle(TextPage textPage, int idx) {
        float titleHeight = 0.0f;
        if (!this.hasTitle() || textPage == null) {
            return lineHeight;
        }
        TextSource page = this.chapterList.getPage(idx);
        if (page == null) {
            return lineHeight;
        }
        try {
            textPage.setAtStart(true);

            float scale = getTitleScale();
            textPage.setStartY(0.1F);
            PageLayout titleLayout;

            // Title baseline is 1.4 scaled lines down, plus 10 dp in horizontal mode; e.g.
            // lineHeight 60 and scale 1.5 give 126 px before the dp term.
            titleHeight = (float) (this.lineHeight) * scale * 1.4f + (settings.getPageMode() == 0 ? AppUtils.dipToPx(10.0f) : 0);

            Paint paintTitle = new Paint(this.paint);
            paintTitle.setTextSize((int) (this.lineHeight * scale));
            PanelStatus.getInstance().setPaint(paintTitle);

            CharMetrics titlePaintConfig = new CharMetrics(paintTitle, pageWidth, settings.getLetterSpacing());

            // The title text is the chapter source's getEncodingName string, which hasTitle also
            // checks.
            StringBuffer buf = new StringBuffer(page.getEncodingName());

            titleLayout = PageLayout.createFromBuffer(buf, titlePaintConfig, this.settings, page.getReader().getPath(), page.getTitle(), 0, -1L);
            // Keeps the title's bottom minus the header height and about a tenth of a scaled line,
            // which measureTitleHeight then reuses.
            cachedTitleHeight = textPage.layoutParagraph(titleLayout, titleHeight, paintTitle) - PanelStatus.getInstance().getHeaderHeight() - (float) (this.lineHeight) * scale * 0.100000024F;
            PanelStatus.getInstance().setOffset(cachedTitleHeight);
            // The header and one full line are added back, so the body starts a line below the
            // title.
            return cachedTitleHeight + (float) (this.lineHeight) + PanelStatus.getInstance().getHeaderHeight();

        } catch (Exception e) {
            Logger.e(e);
            return this.lineHeight;
        }
    }

    /**
     * Builds the page that comes before nextPage by collecting earlier paragraphs and laying them
     * out top-down. If the collection reaches the chapter start with room to spare, a title is
     * fitted above in horizontal mode. Outside horizontal mode the page is rebuilt forward from
     * offset 0 and marked as end of page, so it matches forward layout. Returns null when nextPage
     * is null, init is missing, the chapter index is negative, or nothing was collected.
     */
    public synchronized TextPage buildPrevPage(int idx, int extraHeight, TextPage nextPage) {
        if (nextPage == null || !this.isInitialized()) {
            return null;
        }
        TextPage prevPage;
        int currentChapter;
        TextPage twoPage;
        float currentHeight = (float) (-extraHeight);
        // Usable height, which may shrink below the title check so the collected text is trimmed.
        float pageMargin = (float) this.viewHeight;
        float headerHeight = 0.0F;

        // A next page at its chapter start means the previous page belongs to the chapter before.
        if (this.isBlankPage(nextPage)) {
            currentChapter = nextPage.getPageNo() - 1;
        } else {
            currentChapter = nextPage.getPageNo();
        }

        if (currentChapter < 0) {
            return null;
        }

        prevPage = this.obtainPage(idx);
        prevPage.setPageNo(currentChapter);
        LinkedList<PageLayout> prevPageMarks = new LinkedList<>();
        float overflowHeight = this.addPreviousLines(prevPageMarks, extraHeight, nextPage);
        prevPage.setRenderTime(this.chapterList.getPage(currentChapter).getReader().getLength());
        if (prevPageMarks.size() == 0) {
            return null;
        }

        float titleOffset = (float) this.lineHeight;
        // Reached the chapter start with room left on the page
        if (prevPageMarks.getFirst().getStartOffset() == 0L && overflowHeight < pageMargin) {
            if (this.isHorizontalMode() && this.hasTitle()) {
                headerHeight += this.measureTitleHeight(this.chapterList.getPageCount()) + PanelStatus.getInstance().getHeaderHeight();
                // A title that does not fit the room left (pageMargin - overflowHeight) is left
                // off. pageMargin drops just below overflowHeight, which makes trimOverflow cut
                // from the top.
                if (headerHeight > pageMargin - overflowHeight) {
                    prevPage.setViewWidth((int) overflowHeight + 1 - (this.lineHeight + extraHeight));
                    headerHeight = 0.0F;
                    pageMargin = overflowHeight - 1.0F;
                } else {
                    titleOffset = this.layoutTitle(prevPage, this.chapterList.getPageCount());
                }
            } else {
                // Parking prevPage in the pool lets buildNextPage reuse this object for the
                // forward rebuild.
                this.pagePool.setCurrentPage(prevPage);

                try {
                    this.getChapterReader(currentChapter).seek(0L, true);
                } catch (IOException e) {
                    Logger.e(e);
                    return null;
                }

                twoPage = this.buildNextPage(idx, currentChapter, null, 0);
                if (twoPage != null) {
                    twoPage.setEndOfPage(true);
                }

                return twoPage;
            }
        }

        // Body layout starts below the title, or one line down, plus whatever height trimOverflow
        // reports for a dropped title paragraph.
        float layoutY = titleOffset + this.trimOverflow(prevPage, extraHeight, prevPageMarks, overflowHeight, pageMargin);
        // When at least one more line would still fit, the filled height plus the title header is
        // recorded on the page through setViewWidth.
        if (this.lineHeight + extraHeight + overflowHeight < pageMargin && !prevPageMarks.isEmpty()) {
            prevPage.setViewWidth((int) overflowHeight + 1 + (int) headerHeight);
        }

        boolean first = true;

        // Only the first paragraph is flagged as the page start; each paragraph is laid out right
        // below the one before it.
        for (PageLayout prevLayout : prevPageMarks) {
            prevPage.setAtStart(first);
            first = false;
            layoutY = prevPage.layoutParagraph(prevLayout, layoutY, this.paint, true);
            prevPage.addParagraph(prevLayout);
        }

        this.drawMarks(prevPage, ((ChapterPosition) this.chapterList.getPage(currentChapter).getReader()).getCharsetCode());
        return prevPage;
    }

    /**
     * Title size factor is 1.5, unless (font size + 12) * 1.5 exceeds 60. Then it is 60 sp in px
     * divided by lineHeight, in integer division; e.g. font size 30 gives 63 > 60, and with
     * density 2 it is 120 / 84 = 1.
     */
    public float getTitleScale() {
        return (settings.getFontSize() + 12) * 1.5 > 60 ? ((Float.valueOf(ApplicationInit.appContext.getResources().getDisplayMetrics().scaledDensity * 60.0F + 0.5F)).intValue() / this.lineHeight) : 1.5F;
    }

    /**
     * True when the chapter currently selected in the page source has a non-empty getEncodingName
     * string; the index passed to the builders is not consulted.
     */
    private boolean hasTitle() {
        if (this.chapterList != null) {
            TextSource currentChapter = this.chapterList.getCurrentPage();
            return currentChapter != null && !StringUtil.isEmpty(currentChapter.getEncodingName());
        }
        return false;
    }

    /**
     * Estimates title height without drawing. Once layoutTitle has run, the cached value is
     * returned. Otherwise it sums 10 dp in horizontal mode, top padding, 0.4 scaled line, title
     * lines times (scaled line + line spacing), and 0.9 scaled line. Returns 0 when there is no
     * title, no chapter, or an error.
     */
    private float measureTitleHeight(int chapterIdx) {
        if (this.cachedTitleHeight > 0.0F) {
            return this.cachedTitleHeight;
        } else {
            TextSource p;
            if (this.hasTitle()) {
                p = this.chapterList.getPage(chapterIdx);
                if (p == null) {
                    return 0.0F;
                }

                try {
                    float scale = this.getTitleScale();
                    Paint paint1 = new Paint(this.paint);
                    paint1.setTextSize((int) (this.lineHeight * scale));
                    CharMetrics titlePaintConfig = new CharMetrics(paint1, pageWidth, settings.getLetterSpacing());
                    StringBuffer buf = new StringBuffer(p.getEncodingName());
                    PageLayout titleLayout = PageLayout.createFromBuffer(buf, titlePaintConfig, this.settings, p.getReader().getPath(), p.getTitle(), 0, -1L);
                    int paddingTop = TextDraw.paddingTopPx;
                    return (settings.getPageMode() == 0 ? AppUtils.dipToPx(10.0f) : 0) + paddingTop + (float) this.lineHeight * scale * 0.4F + (float) titleLayout.getLineCount() * ((float) this.lineHeight * scale + settings.getLineSpacing()) + (float) this.lineHeight * scale * 0.9F;
                } catch (Exception e) {
                    Logger.e(e);
                    return 0.0F;
                }
            } else {
                return 0.0F;
            }
        }
    }

    /**
     * Picks what the next forward page starts with. Without a previous page, a nonzero startOffset
     * loads the paragraph at the reader and moves to that offset; zero returns null, so the loop
     * loads fresh. With a previous page, its last paragraph decides: a complete title gives null,
     * an overflowed one gives a copy, and otherwise a copy is positioned at the resume line. Any
     * exception yields null.
     */
    private PageLayout createInitialChunk(ChapterSource chapterReader, TextPage currentPage, int startOffset) {
        PageLayout db = null;
        int startLine = -1;

        try {
            if (currentPage == null) {
                if (startOffset != 0) {
                    db = PageLayout.loadFromFile(chapterReader, this.paintConfig, this.settings, chapterReader.getPath(), this.getCurrentChapterTitle(), this.lastPosition, -1L);
                    db.seekToOffset(startOffset);
                    return db;
                } else {
                    return null;
                }
            }

            PageLayout lastPageMark = (PageLayout) currentPage.getParagraphs().getLast();
            if (lastPageMark.hasTitle() && !lastPageMark.isOverflowed()) {
                return null;
            }

            if (lastPageMark.isOverflowed()) {
                return new PageLayout(lastPageMark);
            }

            if (lastPageMark != null && lastPageMark.getLineCount() != 0) {
                this.lastPosition = lastPageMark.getLastLineMode();
            }

            if (this.settings.getPageMode() == 0) {
                startLine = lastPageMark.getHighlightLine();
            } else if (lastPageMark.getHighlightLine() != -1) {
                startLine = lastPageMark.getHighlightLine();
                if (this.settings.isKeepLastChar() && startLine > 0 && !lastPageMark.hasTitle()) {
                    --startLine;
                }
            } else if (this.settings.isKeepLastChar() && !lastPageMark.hasTitle()) {
                startLine = lastPageMark.getLineCount() - 1;
            }

            if (startLine >= 0) {
                db = new PageLayout(lastPageMark);
                db.selectLine(startLine);
            }

            // The reader always moves past the previous page's last paragraph, so fresh loads in
            // buildNextPage follow it even when no copy was made.
            chapterReader.seek(lastPageMark.getEndOffset(), true);
        } catch (Exception e) {
            db = null;
        }

        return db;
    }

    private final boolean isHorizontalMode() {
        return this.settings.getPageMode() == 0;
    }

    private void rewindReader(ChapterSource chapterReader) {
        if (chapterReader != null) {
            try {
                chapterReader.seek(0L, true);
            } catch (IOException e) {
                Logger.e(e);
            }

        }
    }

    /**
     * Calls readText on every lookup; an IOException there is logged and returns null, as does a
     * missing chapter or page source.
     */
    private ChapterSource getChapterReader(int chapterIdx) {
        ChapterSource chapterReader = null;
        TextSource p;
        if (this.chapterList != null && (p = this.chapterList.getPage(chapterIdx)) != null) {
            chapterReader = p.getReader();

            try {
                p.readText();
            } catch (IOException e) {
                Logger.e(e);
                return null;
            }
        }

        return chapterReader;
    }

    /**
     * A pooled page is handed out once, and its slot is cleared; otherwise a new page is sized
     * from pageWidth, idx and viewHeight. Either way it starts out reset.
     */
    private TextPage obtainPage(int idx) {
        TextPage page = this.pagePool.getCurrentPage();
        if (page != null) {
            page.reset();
            this.pagePool.setCurrentPage(null);
        } else {
            page = new TextPage(this.pageWidth, idx, this.viewHeight);
        }

        page.reset();
        return page;
    }

    /**
     * Looks up the chapter at index getPageCount() of the page source and returns its title.
     */
    private String getCurrentChapterTitle() {
        return this.chapterList.getPage(this.chapterList.getPageCount()).getTitle();
    }

    private void recyclePage(TextPage textPage) {
        if (textPage != null) {
            textPage.clearPage();
        }
    }

    /**
     * Underlines the page text, only when a typeface is set. The offsets array holds an x,y pair
     * per char. A segment starts at the first non-whitespace char whose x lies between the left
     * padding and leftMargin. It closes on the last char, when the next char passes the right
     * edge, or when the next char's y is more than 0.1 higher. Each line is drawn 3 dp below the
     * baseline.
     */
    private void drawLineMarks(TextPage textPage) {
        if (settings.getTypeface() != null) {
            Page response = textPage.getRenderer();
            float[] offset = response.getCharOffsets();
            int nChars = response.getTextBuffer().length();
            int leftMargin = this.pageWidth - TextDraw.paddingRightPx + AppUtils.dipToPx(1.0F);
            float startX = -1.0F;

            for (int i = 0; i < nChars; ++i) {
                if (startX < 0.0f) {
                    if (offset[i * 2] > (float)leftMargin || offset[i * 2] < TextDraw.paddingLeftPx) {
                        continue;
                    }

                    if (isWhitespace(response.getTextBuffer().charAt(i))) {
                        continue;
                    }

                    startX = offset[i * 2];
                }

                // Close the underline at the last char, the right edge or a line break
                if (i == nChars - 1 || offset[i * 2 + 2] > (float)leftMargin || offset[i * 2 + 1] < offset[i * 2 + 2 + 1] - 0.1D) {
                    // The segment ends at the last char's x plus its measured width, clamped to
                    // the right margin.
                    float endX = offset[i * 2] + this.paint.measureText("" + response.getTextBuffer().charAt(i));
                    if (endX > (float)leftMargin) {
                        endX = (float)leftMargin;
                    }
                    response.addLine(startX, offset[i * 2 + 1] + AppUtils.dipToPx(3.0F), endX, offset[i * 2 + 1] + AppUtils.dipToPx(3.0F));
                    startX = -1.0f;
                }
            }

        }
    }

    /**
     * Sets the renderer's text color, then highlights every occurrence of keyword. Matched chars
     * are added again at their own positions through addChar, and the originals are pushed off the
     * page. Searching covers the page text plus the cut-off parts of its boundary paragraphs.
     * kolen, the length of the prepended prefix, maps pageText indices back to page indices.
     */
    private void drawSearchHits(TextPage textPage) {
        if (!TextUtils.isEmpty(this.keyword)) {
            Page response = textPage.getRenderer();
            response.setTextColor(~(this.settings.getHighlightColor() << 2) >> 2 | -16777216);
            StringBuffer buf = response.getTextBuffer();
            int nChars = buf.length();
            float[] offsets = response.getCharOffsets();
            int kolen = 0;
            StringBuffer pageText;
            if (textPage.getParagraphs() != null && textPage.getParagraphs().size() > 0) {
                // Extend the page text with the cut-off parts of the boundary paragraphs so hits spanning pages are found
                pageText = new StringBuffer(response.getTextBuffer());
                if (!((PageLayout) textPage.getParagraphs().getLast()).hasTitle() && ((PageLayout) textPage.getParagraphs().getLast()).getHighlightLine() != -1) {
                    // Appends the line where the last paragraph is cut, which continues on the
                    // next page.
                    pageText.append(((PageLayout) textPage.getParagraphs().getLast()).getLineText(((PageLayout) textPage.getParagraphs().getLast()).getHighlightLine()));
                }

                if (!((PageLayout) textPage.getParagraphs().getFirst()).hasTitle() && ((PageLayout) textPage.getParagraphs().getFirst()).getCurrentLine() != 0) {
                    // Prepends the first paragraph's text that precedes its current line; e.g. a
                    // 5-char prefix with a hit at index 3 and keyword length 4 highlights page
                    // chars 0 and 1.
                    String offsettext = ((PageLayout) textPage.getParagraphs().getFirst()).getText().substring(0, ((PageLayout) textPage.getParagraphs().getFirst()).getLineOffset(((PageLayout) textPage.getParagraphs().getFirst()).getCurrentLine()));
                    kolen += offsettext.length();
                    pageText.insert(0, offsettext);
                }
            } else {
                pageText = buf;
            }

            int kostart = 0;

            while (kostart != -1) {
                kostart = pageText.indexOf(this.keyword, kostart);
                // The length check holds only for a non-empty keyword.
                if (kostart != -1 && this.keyword.length() + kolen > kolen) {
                    ArrayList<RectF> rects;
                    if (kostart - kolen < 0) {
                        rects = this.getHighlightRects(textPage, 0, this.keyword.length() + kostart - kolen);
                    } else {
                        rects = this.getHighlightRects(textPage, kostart - kolen, this.keyword.length() + kostart - kolen);
                    }

                    if (rects != null) {
                        for (RectF rect : rects) {
                            textPage.getRenderer().addHighlight(new Highlight(Objects.requireNonNull(textPage.getRenderer()), rect, this.settings.getHighlightColor()));
                        }
                    }

                    for (int j = 0; j < this.keyword.length(); ++j) {
                        if (kostart + j - kolen >= 0 && kostart + j - kolen < nChars) {
                            response.addChar(pageText.charAt(kostart + j), offsets[(kostart + j - kolen) * 2], offsets[(kostart + j - kolen) * 2 + 1]);
                            // Move the original char off-page so only the highlighted copy is drawn
                            offsets[(kostart + j - kolen) * 2] = (float)(this.pageWidth * 2);
                        }
                    }

                    // Advancing by one char finds overlapping hits too.
                    ++kostart;
                }
            }

        }
    }

    /**
     * Clears existing marks, then draws the current favorite, if any, and each saved favorite. A
     * null list leaves the page without marks.
     */
    public void drawFavorites(TextPage textPage, int charsetCode) {
        textPage.clearMarks();
        ArrayList<com.baidu.shucheng91.favorite.model.ChapterPosition> favs = ApplicationInit.getFavoriteList();
        if (favs != null) {
            if (ApplicationInit.getCurrentFavorite() != null) {
                this.drawFavoriteRange(textPage, ApplicationInit.getCurrentFavorite(), charsetCode, true);
            }

            for (com.baidu.shucheng91.favorite.model.ChapterPosition note : favs) {
                this.drawFavoriteRange(textPage, note, charsetCode, false);
            }

        }
    }

    /**
     * Clips the note's byte range to the page's first and last offsets. The clipped range is
     * converted to char indices relative to the page start and highlighted in the color indexed by
     * the note's size. E.g. page 1000–1400 and note 950–1100 give bytes 0–100. The icon goes after
     * the last rectangle only when the note ends on this page.
     */
    private void drawFavoriteRange(TextPage textPage, com.baidu.shucheng91.favorite.model.ChapterPosition note, int charsetCode, boolean isCurrentFavorite) {
        long cutoff1 = textPage.getFirstOffset();
        long cutoff2 = textPage.getLastOffset();
        if (note.getOffset() < cutoff2 && note.getEndOffset() > cutoff1) {
            long offset = note.getOffset() < cutoff1 ? cutoff1 : note.getOffset();
            long endoffset = note.getEndOffset() <= cutoff2 ? note.getEndOffset() : cutoff2;
            boolean islast = note.getEndOffset() <= cutoff2;
            ArrayList<RectF> hightRect = this.getHighlightRects(textPage, this.bytesToCharCount(textPage, (int) (offset - cutoff1), charsetCode), this.bytesToCharCount(textPage, (int) (endoffset - cutoff1), charsetCode));
            if (hightRect != null && hightRect.size() != 0) {
                for (RectF iconRect : hightRect) {
                    textPage.getRenderer().addHighlight(new Highlight(Objects.requireNonNull(textPage.getRenderer()), iconRect, ApplicationInit.getHighlightColors()[note.getSize()]));
                }

                RectF lastRect = hightRect.get(hightRect.size() - 1);
                // The note icon goes only where the note ends on this page
                if (islast) {
                    this.drawNoteIcon(textPage, lastRect.right, lastRect.bottom, note);
                }

            }
        }
    }

    /**
     * Same clipping as drawFavoriteRange, but only returns the rectangles; null when the note is
     * null or does not overlap the page.
     */
    public ArrayList<RectF> getFavoriteRects(TextPage textPage, com.baidu.shucheng91.favorite.model.ChapterPosition note, int charsetCode) {
        ArrayList<RectF> result = null;
        if (note != null) {
            long cutoff1 = textPage.getFirstOffset();
            long cutoff2 = textPage.getLastOffset();
            if (note.getOffset() < cutoff2 && note.getEndOffset() > cutoff1) {
                long offset = note.getOffset() < cutoff1 ? cutoff1 : note.getOffset();
                long endoffset = note.getEndOffset() <= cutoff2 ? note.getEndOffset() : cutoff2;
                result = this.getHighlightRects(textPage, this.bytesToCharCount(textPage, (int) (offset - cutoff1), charsetCode), this.bytesToCharCount(textPage, (int) (endoffset - cutoff1), charsetCode));
            }
            return result;
        }
        return null;
    }

    /**
     * A note with a non-blank label uses the drawable indexed by its size, others the gray icon.
     * The icon is centred on the given point and pushed left so it stays left of the text's left
     * bound minus marginAdjust. The page's touch tolerance becomes half the icon height plus 5 dp,
     * and the mark records the icon centre.
     */
    private void drawNoteIcon(TextPage textPage, float iconX, float iconY, com.baidu.shucheng91.favorite.model.ChapterPosition note) {
        Page response = textPage.getRenderer();
        Bitmap noteButton;
        if (note.getLabel() != null && !note.getLabel().trim().equals("")) {
            noteButton = ApplicationInit.decodeBitmap(ApplicationInit.getNoteDrawables()[note.getSize()]);
        } else {
            noteButton = ApplicationInit.decodeBitmap(R.drawable.note_gray);
        }

        int jtSpacing = textPage.getTextLeft();
        int marginAdjust = this.isHorizontalMode() ? 0 : PageCurlHelper.getBoxBounds().right;
        if (noteButton != null && !noteButton.isRecycled()) {
            textPage.setTolerance((float)(noteButton.getHeight() / 2 + AppUtils.dipToPx(5.0F)));
            iconX -= (float) (noteButton.getWidth() / 2);
            iconY -= (float) (noteButton.getHeight() / 2);
            if ((float)noteButton.getWidth() + iconX >= (float)(jtSpacing - marginAdjust - 1)) {
                iconX = (float)(jtSpacing - marginAdjust - 1 - noteButton.getWidth());
            }

            response.addBitmap(new PageBitmap(Objects.requireNonNull(response), noteButton, iconX, iconY, true));
            textPage.addMark(note.getIndex(), (int)iconX + noteButton.getWidth() / 2, noteButton.getHeight() / 2 + (int)iconY);
        }
    }

    /**
     * Returns one rectangle per visual line for page chars startIndex up to endIndex, with
     * endIndex clamped to the text length. A rectangle opens at the first non-whitespace char
     * between the left padding and getTextLeft, with its top one lineHeight above that char's
     * baseline. It closes at the range end, the last char, or when the next char's y is more than
     * 1 px lower.
     */
    private ArrayList<RectF> getHighlightRects(TextPage textPage, int startIndex, int endIndex) {
        ArrayList<RectF> result = new ArrayList<>();
        Page response = textPage.getRenderer();
        float[] offsets = response.getCharOffsets();
        int chunkCharCnt = response.getTextBuffer().length();
        RectF currRect = new RectF();
        currRect.left = -1.0F;
        int rightMargin = this.pageWidth - TextDraw.paddingRightPx;
        rightMargin += AppUtils.dipToPx(1.0F);
        android.graphics.Paint.FontMetrics fm = this.paint.getFontMetrics();
        // Bottom extends below the baseline by 4/5 of what the font's height exceeds lineHeight,
        // at least lineHeight / 6 in integer division; e.g. lineHeight 60 with a 70 px font span
        // gives 8, raised to 10.
        float diff = (fm.bottom - fm.top - (float)this.lineHeight) * 4.0F / 5.0F;
        if (diff <= (float)(this.lineHeight / 6)) {
            diff = (float)(this.lineHeight / 6);
        }

        if (endIndex > response.getTextBuffer().length()) {
            endIndex = response.getTextBuffer().length();
        }

        int i = startIndex;

        // One rectangle per visual line covered by the range
        while (i < endIndex) {
            if (currRect.left < 0.0F) {
                if (offsets[i * 2] >= TextDraw.paddingLeftPx && !this.isWhitespace(response.getTextBuffer().charAt(i)) && offsets[i * 2] <= textPage.getTextLeft()) {
                    currRect.left = offsets[i * 2];
                    currRect.top = offsets[i * 2 + 1] - (float)this.lineHeight;
                } else {
                    ++i;
                    continue;
                }
            }

            if (i + 1 == endIndex || i == chunkCharCnt - 1 || offsets[i * 2 + 1] + 1.0F < offsets[i * 2 + 2 + 1]) {
                // Each char is taken as about lineHeight wide, plus 1 dp. If the range ends
                // mid-line, the right edge is pulled back to 1 dp before the next char, then
                // clamped to the right margin.
                currRect.right = offsets[i * 2] + (float) this.lineHeight + (float) AppUtils.dipToPx(1.0F);
                if ((i + 1 == endIndex) && (i + 1 < chunkCharCnt) && (currRect.right > offsets[i * 2 + 2]) && !(offsets[i * 2 + 1] + 1.0F < offsets[i * 2 + 2 + 1])) {
                    currRect.right = offsets[i * 2 + 2] - (float) AppUtils.dipToPx(1.0F);
                }

                if (currRect.right > (float)rightMargin) {
                    currRect.right = (float)rightMargin;
                }

                currRect.bottom = offsets[i * 2 + 1] + diff;
                result.add(currRect);
                currRect = new RectF();
                currRect.left = -1.0F;
            }

            ++i;
        }

        return result;
    }

    /**
     * Counts no-break space, space, tab, U+2002–U+200D, ideographic space and narrow no-break
     * space; line breaks are not included.
     */
    protected final boolean isWhitespace(char ch) {
        return ch == '\u00a0' || ch == ' ' || ch == '\t' || ch >= '\u2002' && ch <= '\u200d' || ch == '\u3000' || ch == '\u202f';
    }

    // Converts a byte offset in the chapter encoding into a char count of the page text
    private int bytesToCharCount(TextPage textPage, int byteCount, int charsetCode) {
        int result = 0;
        if (textPage == null || byteCount == 0) {
            return 0;
        }
        String s = textPage.getRenderer().getTextBuffer().toString();
        String charsetName = this.getCharsetName(charsetCode);
        if (!TextUtils.isEmpty(charsetName)) {
            try {
                // Encodes the whole page text, decodes only the first byteCount bytes, clamped to
                // its length, and counts the chars; e.g. in GBK, 4 bytes holding two Chinese chars
                // give 2. A null page, 0 bytes, an unknown charset or a failure gives 0.
                byte[] bytes = s.getBytes(charsetName);
                result = (new String(bytes, 0, byteCount > bytes.length ? bytes.length : byteCount, charsetName)).length();
            } catch (Exception e) {
                Logger.e(e);
                result = 0;
            }
        }

        return result;
    }

    /**
     * Maps codes 1 to 5 to charset names; any other code is logged and yields an empty name, which
     * makes bytesToCharCount return 0.
     */
    private String getCharsetName(int charsetCode) {
        String charsetName;
        switch (charsetCode) {
            case 1:
                charsetName = "GBK";
                break;
            case 2:
                charsetName = "UTF-16LE";
                break;
            case 3:
                charsetName = "utf8";
                break;
            case 4:
                charsetName = "UTF-16BE";
                break;
            case 5:
                charsetName = "Big5";
                break;
            default:
                Logger.info("getCharIndex() error code ....");
                charsetName = "";
        }

        return charsetName;
    }

    /**
     * Search hits run before underlines because they move matched chars past the right edge.
     * drawLineMarks then neither starts an underline on those chars nor extends one across them.
     */
    public void drawMarks(TextPage page, int charsetCode) {
        this.drawFavorites(page, charsetCode);
        this.drawSearchHits(page);
        this.drawLineMarks(page);
    }
}
