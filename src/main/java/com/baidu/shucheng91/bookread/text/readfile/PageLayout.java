package com.baidu.shucheng91.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.textpanel.CharMetrics;
import com.baidu.shucheng91.bookread.text.textpanel.PanelStatus;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.bookread.text.textpanel.page.Page;
import com.baidu.shucheng91.bookread.text.textpanel.page.PageImage;
import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.PageCurlHelper;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.io.ChapterData;
import com.nd.android.pandareaderlib.io.ChapterPosition;
import com.nd.android.pandareaderlib.io.ChapterSource;

import java.io.IOException;
import java.util.Objects;

/**
 * PageLayout表示一页数据的分页排版结果，记录每一页每一行所有像素长度和在文件中文字的偏移信息
 */
public class PageLayout {

    /**
     * 《圈滑段落图片
     */
    private static Bitmap startCircle = null;

    /**
     * 《圈滑段落图片
     */
    private static Bitmap startLine = null;

    /**
     * 》圈滑段落图片
     */
    private static Bitmap endCircle = null;

    /**
     * 》圈滑段落图片
     */
    private static Bitmap endLine = null;

    /**
     * 文件中一页的内容
     */
    private StringBuffer text = null;

    /**
     * 一页中每个字符显示的像素位置记录数组
     */
    private float[] charWidths;

    /**
     * 一页中每一行文件内容对应的每一行在文件起始偏移的记录数组
     */
    private int[] lineOffsets;
    
    /**
     * 当前行行号
     */
    private int currentLine = 0;
    
    /**
     * 这一页最后一段要高亮显示的行的行号
     */
    private int highlightLine = -1;

    /**
     * 章节图书在文件中开始位置的偏移
     */
    private long startOffset = 0;

    /**
     * 章节图书在文件中的结束位置偏移
     */
    private long endOffset = 0;

    private ReadSettings settings;

    private String bookTitle;

    private String chapterTitle;

    private float remainingHeight = 0;

    private boolean fromBuffer;

    private boolean titleFlag;

    private int lineCount = 0;

    private int totalLines = -1;

    /**
     * 每章数据
     */
    private ChapterData chapterData  = null;

    private boolean overflowed = false;

    private int layoutMode = 0;
    
    /**
     * 设置行间距，可以通过setting重新设置
     */
    private int lineSpacing;

    private float baseY;

    /**
     * 构造PageLayout
     */
    public PageLayout(PageLayout other) {
        overflowed = false;
        text = other.text;
        lineOffsets = new int[other.lineOffsets.length];
        for (int i = 0; i < other.lineOffsets.length; i++) {
            lineOffsets[i] = other.lineOffsets[i];
        }
        charWidths = new float[other.charWidths.length];
        for (int i = 0; i < charWidths.length; i++) {
            charWidths[i] = other.charWidths[i];
        }
        currentLine = other.currentLine;
        highlightLine = other.highlightLine;
        startOffset = other.startOffset;
        endOffset = other.endOffset;
        chapterData = other.chapterData;
        settings = other.settings;
        bookTitle = other.bookTitle;
        chapterTitle = other.chapterTitle;
        titleFlag = other.titleFlag;
        lineCount = other.lineCount;
        remainingHeight = other.remainingHeight;
        totalLines = other.totalLines;
        layoutMode = other.layoutMode;
        refreshLineSpacing();
    }

    /**
     * 构造PageLayout
     */
    public PageLayout(StringBuffer str, CharMetrics mgr,
            ReadSettings settings, String bookTitle, String chapterTitle,
            int pageHeight, boolean isFromBuffer) {
        fromBuffer = isFromBuffer;

        text = str;
        lineOffsets = allocateLines(text.length(), false);
        if (isFromBuffer) {
            charWidths = mgr.measure(str, lineOffsets); // 可能会失败
            text = str;
        } else {
            charWidths = mgr.measure(text, lineOffsets, pageHeight); // 可能会失败
        }
        if (charWidths == null) {
            lineOffsets = allocateLines(text.length(), true);
            if (isFromBuffer) {
                charWidths = mgr.measure(str, lineOffsets); // 扩大数组后再次尝试
                text = str;
            } else {
                charWidths = mgr.measure(text, lineOffsets, pageHeight); // 扩大数组后再次尝试
            }
        }
        
        currentLine = 0;
        while (currentLine < lineOffsets.length) {
            if (lineOffsets[currentLine] != -1) {
                break;
            }
            currentLine++;
        }
        if (currentLine == lineOffsets.length) {
            currentLine = 0;
        }

        this.settings = settings;
        this.bookTitle = bookTitle;
        this.chapterTitle = chapterTitle;

        overflowed = false;

        refreshLineSpacing();
    }

    /**
     * 获取是否从缓存中读取的
     */
    public boolean isFromBuffer() {
        return fromBuffer;
    }

    /**
     * 初始化所有关于行数的记录，这些记录结构在分配后是不允许改变长度的，但是由于可能出现分配的数组不够等情况，需要重新分配
     */
    private int[] allocateLines(int length, boolean bAdd) {

        int nSze = 0;
        if (lineOffsets != null && bAdd) {
            nSze = lineOffsets.length * 2;
        } else {
            int nSub = 30;
            if (ReadSettings.getInstance().getFontSize() > nSub) {
                nSze = length / 3 + 5;
            } else {
                nSze = length / 5;
            }

            if (80 - (ReadSettings.getInstance().getMarginLeft() + ReadSettings.getInstance().getMarginRight()) > nSub) {
                nSze += length / 4;
            }
            nSze += 2;
            if (nSze > length) {
                nSze = length;
            }
        }
        lineOffsets = new int[nSze];
        for (int i = 0; i < nSze; ++i) {
            lineOffsets[i] = -1;
        }

        return lineOffsets;
    }

    /**
     * 从文件中读取一页的数据
     */
    public static PageLayout loadFromFile(ChapterSource cfile, CharMetrics mgr,
            ReadSettings settings, String bookTitle, String chapterTitle,
            int panelWidth, long offset) throws IOException {
        if (null == cfile)
            return null;
        StringBuffer text = null;
        long startOffset = cfile.getOffset();
        ChapterData data = ((ChapterPosition) cfile).readData(offset);
        if (null != data) {
            if (null != data.getText()) {
                text = new StringBuffer(data.getText());
            }
        }

        if (text != null) {
            PageLayout ret = new PageLayout(text, mgr, settings, bookTitle,
                    chapterTitle, panelWidth, false);
            ret.setStartOffset(startOffset); // 页起始信息
            ret.setEndOffset(cfile.getOffset()); // 页结束信息
            ret.setChapterData(data); // 字符时间信息
            return ret;
        }

        return null;
    }

    /**
     * 从缓冲器中读取文字
     */
    public static PageLayout createFromBuffer(StringBuffer str,
            CharMetrics mgr, ReadSettings settings, String bookTitle,
            String chapterTitle, int panelWidth, long timestamp) {
        ChapterData data = new ChapterData();
        data.setType(1);
        data.setTime(0L);
        data.setText(str.toString());

        PageLayout result = new PageLayout(str, mgr, settings, bookTitle,
                chapterTitle, panelWidth, true);
        result.setStartOffset(0); // 页起始信息
        result.setEndOffset(0); // 页结束信息
        result.setChapterData(data); // 字符时间信息

        return result;
    }

    /**
     * 重新计算行间距
     */
    public void refreshLineSpacing() {
        lineSpacing = settings.getLineSpacing();
    }

    /**
     * 获取当前行偏移量
     */
    public int getCurrentOffset() {
        return lineOffsets[currentLine];
    }

    public int findLineIndex(int offset) {
        if (offset < lineOffsets[currentLine]) {
            return 0;
        }

        for (int i = currentLine; i <= getLineCount(); ++i) {
            if (lineOffsets[i] == -1) {
                continue;
            }
            if (i == findLastLine()
                    || (offset >= lineOffsets[i] && i + 1 < lineOffsets.length && offset < lineOffsets[i + 1])) {
                return i;
            }
        }
        return 0;
    }

    public boolean selectLine(int nLine) {
        if (nLine < 0) {
            nLine = 0;
        }

        if (nLine >= lineOffsets.length) {
            nLine = lineOffsets.length - 1;
        }
        if (lineOffsets[nLine] != -1) {
            //找到了
            currentLine = nLine;
            return true;
        } else {
            return false;
        }

    }

    public float getRemainingHeight() {
        return remainingHeight;
    }

    public int getLineCount() {
        if (titleFlag) {
            return totalLines;
        } else {
            if (0 == lineCount) {
                for (int i = 0; i < lineOffsets.length; ++i) {
                    if (lineOffsets[i] != -1) {
                        ++lineCount;
                    }
                }
            }

            return lineCount;
        }
    }

    public int computeTotalLines(int padding, String cacheDir) {
        if (totalLines == -1) {
            for (int i = 0; i < charWidths.length; ++i) {
                if (charWidths[i] == CharMetrics.TITLE_MARK) {
                    StringBuilder buf = new StringBuilder(text.length());
                    while (charWidths[++i] == CharMetrics.IMAGE_MARK) {
                        buf.append(text.charAt(i));
                    }
                    //标题符
                    if (charWidths[i] == CharMetrics.TITLE_MARK) {
                        titleFlag = true;
                        float drawRight = BitmapUtils.getBitmapHeight(buf.toString(), cacheDir, chapterTitle) + padding + lineSpacing;
                        totalLines = (int) ((drawRight - 1) / (lineSpacing + padding)) + 1;
                    }
                }
            }
        }

        if (totalLines == -1) {
            totalLines = 0;
        }

        return totalLines;
    }

    public void seekToOffset(int offset) {
        for (int i = 0; i < lineOffsets.length; ++i) {
            if (offset == lineOffsets[i]) {
                currentLine = i;
                break;
            } else if (lineOffsets[i] == -1) {
                currentLine = i-1;
                break;
            } else if (offset < lineOffsets[i]) {
                currentLine = i-1;
                break;
            }
        }
    }

    /**
     * 获得当前行行号
     */
    public int getCurrentLine() {
        return currentLine;
    }

    /**
     * 获取指定打印行的偏移量
     */
    public int getLineOffset(int nLine) {
        if (nLine >= 0 && nLine < lineOffsets.length) {
            return lineOffsets[nLine];
        }
        return 0;
    }

    public int findLineBefore(int pageSize) {
        int previousLine = 0;
        int lines = getLineCount();
        if (lines > 0 && lines <= lineOffsets.length) {
            if (pageSize >= lines) {
                pageSize = lines - 1;
            }

            previousLine = currentLine;
            for (int i = 0; previousLine < lineOffsets.length
                    && i < pageSize; ++previousLine) {
                if (lineOffsets[previousLine] != -1) {
                    ++i;
                }
            }
            if (previousLine == lineOffsets.length || lineOffsets[previousLine] == -1) {
                if (previousLine < lines) {
                    previousLine = currentLine;
                } else {
                    previousLine = lines - 1;
                    if (lineOffsets[previousLine] == -1) {
                        previousLine = currentLine;
                    }
                }

            }
        }

        return previousLine;
    }

    /**
     * 获取指定行首字符字长
     */
    public float getCharWidth(int line) {
        if (line >= 0 && line < lineCount) {
            int lastBreak = findBreakPosition(line);
            if (lastBreak >= 0 && lastBreak < charWidths.length) {
                return charWidths[lastBreak];
            }
        }
        return 0;
    }

    /**
     * 获取指定行末汉字字长
     */
    public float getLastCharWidth(int line) {
        if (line == lineCount - 1) {
            int idx = charWidths.length - 1;
            while (idx >= 0 && charWidths[idx] == CharMetrics.BLANK_MARK) {
                --idx;
            }
            if (idx >= 0) {
                return charWidths[idx];
            }
        }
        return 0;
    }

    /**
     * 是否为最后数据行
     */
    public boolean isLastLine(int lineNum) {
        return lineNum == lineCount - 1 || titleFlag;
    }

    /**
     * 获取当前行起始偏移量
     */
    public int getCurrentLineStart() {
        return getLineOffset(currentLine);

    }

    /**
     * 获取指定行时间
     */
    public long getLineTime(int line) {
        //标题行
        if (titleFlag && chapterData.getLength() > 0) {
            return chapterData.getTime(0);
        }

        if (line >= 0 && line < lineOffsets.length) {
            return chapterData.getTime(lineOffsets[line]);
        }
        return 0;
    }

    public String getChapterInfo() {
        String result = "";
        if (titleFlag) {
            String info = text.toString();
            int leftIndex = 0;
            while (leftIndex < info.length()) {
                if (info.charAt(leftIndex) == '\u001E') {
                    break;
                }
                leftIndex++;
            }
            int rightIndex = 0;
            while (rightIndex < info.length()) {
                if (info.charAt(rightIndex) == '\u0017') {
                    break;
                }
                rightIndex++;
            }
            result = BitmapUtils.getStorageDir(bookTitle, chapterTitle) + "/"
                    + info.substring(leftIndex + 1, rightIndex);
        }

        return result;
    }

    /**
     * 打印一行文字
     */
    public float layoutLine(TextPage textContainer, Paint p, float nStartY, int maxHeight, boolean val) {
        float nY = layoutText(textContainer, p, nStartY, false, maxHeight, val);
        if (fromBuffer) {
            nY -= lineSpacing;
        } else {
            if (getHighlightLine() == -1) {
                nY += ReadSettings.getInstance().getParagraphSpacing();
            }
        }
        return nY;
    }

    /**
     * 向页面图像打印一行文字
     */
    public float layoutText(TextPage textContainer, Paint p, float nStartY,
            boolean nodrawbgPic, int maxHeight, boolean val) {
        Page renderer = textContainer.getRenderer();

        StringBuffer data = renderer.getTextBuffer();
        float[] offsets = renderer.getCharOffsets();
        int offset = data.length() * 2;

        if (charWidths.length > 0) {
            float fHeight = p.getTextSize();

            if (!fromBuffer) { //不是来自缓冲文件
                if (settings.getBoldFont() != null) {
                    // 设置字体为粗体
                    p.setFakeBoldText(true);
                } else {
                    p.setFakeBoldText(false);
                }

                if (settings.getItalicFont() != null) {
                    // 设置字体为斜体
                    p.setTextSkewX(-0.3f);
                } else {
                    p.setTextSkewX(0);
                }

                baseY = nStartY;

                if (currentLine == -1) {
                    currentLine = 0;
                }

                highlightLine = currentLine;
                int offs = lineOffsets[currentLine];
                if (offs == -1) {
                    for (int i = currentLine + 1; i < lineOffsets.length && offs == -1; ++i) {
                        offs = lineOffsets[i];
                        highlightLine = i;
                    }

                    if (offs == -1) {
                        return nStartY;
                    }
                }

                //若前几个字符中有图片时，单独绘制图片
                for (int i = 0; i < text.length() && i < 3; ++i) {
                    if (charWidths[i] > (CharMetrics.IMAGE_MARK - 0.01)
                            && charWidths[i] < (CharMetrics.IMAGE_MARK + 0.01)) {
                        return layoutWithOverflow(textContainer, p, nStartY, nodrawbgPic, maxHeight);
                    }
                }

                for (int i = offs; i < text.length(); ++i) {
                    int endOfParagraph = text.length();
                    if (highlightLine + 1 < lineOffsets.length && lineOffsets[highlightLine + 1] != -1) {
                        endOfParagraph = lineOffsets[highlightLine + 1];
                    }
                    if (i >= endOfParagraph) {
                        nStartY += lineSpacing + fHeight;
                        ++highlightLine;
                        if (nStartY >= maxHeight) { //如果layout超过了1页的高度，则返回
                            remainingHeight = nStartY - baseY;
                            data.append(text.substring(offs, i));
                            return nStartY;
                        }
                    }
                    if ((offset < (offsets.length - 1)) && i < charWidths.length) {
                        offsets[offset] = charWidths[i];
                        offsets[offset + 1] = nStartY;
                        offset += 2;
                    }
                }

                data.append(text.substring(offs, text.length()));
                highlightLine = -1; // 没有找到高亮段落
                nStartY += lineSpacing + fHeight;
                remainingHeight = nStartY - baseY;
                return nStartY;
            } else {
                nStartY = PanelStatus.getInstance().layoutText(text.toString(), charWidths, nStartY, fHeight + lineSpacing);
            }
        }

        return nStartY;
    }

    private float layoutWithOverflow(TextPage textContainer, Paint p, float nStartY,
            boolean nodrawbgPic, int maxHeight) {
        Page renderer = textContainer.getRenderer();
        StringBuilder buf = new StringBuilder(text.length());
        int idx = 0;
        while (idx + 1 < charWidths.length && Math.abs(charWidths[++idx] - CharMetrics.IMAGE_MARK) < 0.1) {
            buf.append(text.charAt(idx));
        }
        BitmapUtils.setPageHeight(maxHeight);
        int imageHeight = BitmapUtils.drawImage(textContainer,
                new PageImage(Objects.requireNonNull(renderer), buf.toString(), bookTitle, chapterTitle), p, nStartY,
                nodrawbgPic);
        nStartY += imageHeight;
        if (nStartY > maxHeight && !nodrawbgPic) {
            overflowed = true;
            setHasTitle(false);
            remainingHeight = nStartY - baseY;
            highlightLine = 0;
        } else {
            overflowed = false;
            highlightLine = -1; // 没有找到高亮段落
            setHasTitle(true);
            if (nStartY > maxHeight) {
                totalLines = (int) ((maxHeight - baseY) / (p.getTextSize() + lineSpacing)) + 1;
            } else {
                totalLines = (int) ((imageHeight + p.getTextSize() + lineSpacing - 1) / (p.getTextSize() + lineSpacing)) + 1;
            }
            remainingHeight = nStartY + p.getTextSize() + lineSpacing - baseY;
            nStartY += p.getTextSize() + lineSpacing;
        }
        return nStartY;
    }

    public int findLastLine() {
        for (int i = lineOffsets.length - 1; i >= 0; --i) {
            if (lineOffsets[i] != -1) {
                return i;
            }
        }
        return 0;
    }

    public int findFirstLine() {
        for (int i = 0; i < lineOffsets.length; ++i) {
            if (lineOffsets[i] != -1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 查找每行末汉字所在lineOffset索引
     */
    public int findBreakPosition(int line) {
        if (lineOffsets[line] == -1) {
            return 0;
        } else {
            if (line == findFirstLine()) {
                int idx = lineOffsets[line];
                while (
                              (idx < text.length())
                              && idx < charWidths.length
                              && idx + 1 < charWidths.length
                              && charWidths[idx] <= charWidths[idx + 1]
                ) {
                    if ((
                                    (charWidths[idx] < (TextDraw.paddingLeftPx + 0.0001)) &&
                                    (idx + 1 < text.length()) &&
                                    (charWidths[idx + 1] > (TextDraw.paddingLeftPx+1))
                            ) || charWidths[idx] > (TextDraw.paddingLeftPx+1))
                    {
                        return idx;
                    }
                    idx++;
                }
            }
            return lineOffsets[line];
        }
    }

    /**
     * 读取《》笔记图片
     */
    public static void loadNoteBitmaps(Paint p) {
        if (startCircle == null || startCircle.isRecycled()) {
            startCircle = ApplicationInit.decodeBitmap(
                                  R.drawable.noting_start_circle);
        }

        if (endCircle == null || endCircle.isRecycled()) {
            endCircle = ApplicationInit.decodeBitmap(
                                R.drawable.noting_end_circle);
        }

        if (startLine == null || startLine.isRecycled() || startLine.getHeight() != (p.getTextSize() - startCircle.getHeight() + 6)) {
            if (startLine != null && !startLine.isRecycled()) {
                startLine.recycle();
            }
            Bitmap line = ApplicationInit.decodeBitmap(R.drawable.noting_start_line);
            Matrix matrix = new Matrix();
            matrix.postScale(1, (p.getTextSize() + AppUtils.dipToPx(5.0F)) / line.getHeight());
            startLine = Bitmap.createBitmap(line, 0, 0, line.getWidth(), line.getHeight(), matrix, true);
        }
        
        if (endLine == null || endLine.isRecycled() || endLine.getHeight() != p.getTextSize()) {
            if (endLine != null && !endLine.isRecycled()) {
                endLine.recycle();
            }
            Bitmap line = ApplicationInit.decodeBitmap(R.drawable.noting_end_line);
            Matrix matrix = new Matrix();
            matrix.postScale(1, (p.getTextSize() + AppUtils.dipToPx(5.0F)) / line.getHeight());
            endLine = Bitmap.createBitmap(line, 0, 0, line.getWidth(), line.getHeight(), matrix, true);
        }
    }

    /**
     * 获得该页起始offsets
     */
    public long getStartOffset() {
        return startOffset;
    }

    /**
     * 获得段落起始索引相对行首的偏移
     */
    public int getRemainingChars(int crtIdx) {
        if (currentLine == 0 || crtIdx >= lineOffsets[currentLine]) {
            if (highlightLine == -1) {
                return text.length() - crtIdx;
            } else {
                return lineOffsets[highlightLine] - crtIdx;
            }
        } else {
            Logger.trace();
            return 0;
        }
    }

    /**
     * 获得该页结束offsets
     */
    public long getLastOffset() {
        long date;
        if (highlightLine == -1) {
            date = findOffsetAt(text.length() - 1, false);
        } else {
            date = findOffsetAt(lineOffsets[highlightLine], true);
        }
        return date;
    }

    /**
     * 获取本页的文字内容
     */
    public StringBuffer getText() {
        return text;
    }

    public String getLineText(int line) {
        return lineOffsets[line] == -1 ? "" : text.substring(lineOffsets[line], text.length());
    }

    /**
     * 设置文件起始偏移值
     */
    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * 获得文件结束偏移
     */
    public long getEndOffset() {
        return endOffset;
    }

    /**
     * 设置文件结束偏移
     */
    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * 获取段落最后一行
     */
    public int getHighlightLine() {
        return highlightLine;
    }

    /**
     * 设置章节数据
     */
    public void setChapterData(ChapterData charData) {
        this.chapterData = charData;
    }

    /**
     * 传入包含行开始文字内容的行，计算该行开始文字出现的具体时间
     */
    public long findOffsetAt(int crtLine, boolean bSegmentEnd ) {
        if (null == chapterData || chapterData.getLength() == 0)
            return -1;

        if (crtLine == -1) {
            crtLine = 0;
        }
        int safeCrtLine = crtLine >= this.chapterData.getLength() ? this.chapterData.getLength() - 1 : crtLine;
        long time;
        if (this.chapterData.getText().charAt(safeCrtLine) == '\n'
            || this.chapterData.getText().charAt(safeCrtLine) == '\r'
            || this.chapterData.getText().charAt(safeCrtLine) == '\0'){
            if (bSegmentEnd) {
                int prevLine = safeCrtLine - 1;
                do
                {
                    if(prevLine < 0)
                        break;
                    if(prevLine < 0)
                        prevLine = 0;
                    if((this.chapterData.getText().charAt(prevLine) != '\n') &&
                        (this.chapterData.getText().charAt(prevLine) != '\r') &&
                        (this.chapterData.getText().charAt(prevLine) != '\0'))
                        return this.chapterData.getTime(prevLine + 1);
                    prevLine--;
                } while(true);
            }
            time = this.chapterData.getTime(safeCrtLine);
        } else if (crtLine == chapterData.getLength()) // 已文字长度逆向返回
            time = chapterData.getTime(safeCrtLine) * -1;
        else {
            time = this.chapterData.getTime(safeCrtLine);
        }
        return time;
    }

    /**
     * 相对于文本行起始位置的字符所占用的宽度
     */
    public float getCharPosition(int line, float nsel) {
        int charIndex = findCharIndex(line, nsel);

        return charWidths[charIndex];
    }

    /**
     * 计算选中字符之后的横坐标
     * @param nEnd - 终点索引
     * @param nsel - 点击起点
     * @param nChar - 当前字符长度
     * @param nAddSize - 无后续字符时追加的宽度
     * @param bImage - 是否为图片
     */
    public float computeCharX(int nEnd, int nsel, float nChar, int nAddSize, boolean bImage) {
        float nPos = 0;
        int charIndex = findCharIndex(nsel, nChar);

        if (charIndex + 1 < charWidths.length
                && charWidths[charIndex + 1] != CharMetrics.BLANK_MARK) {
            if (charWidths[charIndex] > charWidths[charIndex + 1]) {
                nPos = nEnd - TextPage.getBaseOffset();

                if (settings.getScreenMode() == 1) {
                    Rect bounds = PageCurlHelper.getBoxBounds();
                    int nChapterLeft = bounds.left;
                    nPos -= bounds.right + nChapterLeft;
                }
                nPos -= TextDraw.paddingRightPx;
            } else {
                nPos = charWidths[charIndex + 1];
            }
        } else {
            nPos = charWidths[charIndex] + nAddSize;
        }
        return nPos;
    }

    public int findCharIndex(int nsel, float nChar) {
        if (charWidths == null || charWidths.length == 0) {
            return 0;
        }
        int startIndex = nsel >= charWidths.length ? charWidths.length - 1 : nsel;
        int findindex = 0;
        if (startIndex >= 0) {
            findindex = startIndex;
        }
        while (findindex < charWidths.length) {
            if ((findindex + 1 > charWidths.length - 1)
                    || (findindex == 0 && charWidths[findindex] > TextDraw.paddingLeftPx && nChar <= charWidths[findindex]) // 第0个字符时，直接在首个Width处理
                    || ((charWidths[findindex] < (TextDraw.paddingLeftPx + 0.01)) && nChar <= charWidths[findindex])
                    || (charWidths[findindex] <= nChar && charWidths[findindex + 1] > nChar)// 正常情况
                    || (charWidths[findindex] > TextDraw.paddingLeftPx
                            && charWidths[findindex] <= nChar
                            && charWidths[findindex + 1] <= nChar
                            && charWidths[findindex] >= charWidths[findindex + 1]))// 最后一个字符之后
             {
                return findindex;
            }
            ++findindex;
        }
        return nsel;
    }

    public boolean hasTitle() {
        return titleFlag;
    }

    public boolean isOverflowed() {
        return overflowed;
    }

    public void setHasTitle(boolean titleFlag) {
        this.titleFlag = titleFlag;
    }
    
    public float getNextCharWidth(int nidx) {

        for (int i = nidx; (i >= 0) && (i < charWidths.length); ++i) {
            if (charWidths[i] != CharMetrics.BLANK_MARK) {

                return charWidths[i];
            }
        }
        // 当前行没数据了，无效值
        return -1;
    }

    /**
     * 设置段落选择位置
     */
    public static int[] findSentenceBounds(int start, StringBuffer text, boolean isNote) {
        int line[] = new int[2];
        line[0] = 0;
        line[1] = 0;
        int i = 0;
        while (i < text.length()
                && (text.charAt(i) == '\ufeff' || text.charAt(i) == ' ' || text
                        .charAt(i) == '\u3000')) {
            ++i;
        }

        if (text.length() <= 14) {
            line[1] = text.length() - 1;
            line[0] = i;
            if (line[0] == -1) {
                line[0] = 0;
            }
        } else {
            line[0] = i;

            String pun[];
            if (!isNote) {
                pun = new String[] { ". ", "。", "。\"", "。”", "!", "!\"", "!”",
                        "！", "！\"", "！”", "?", "?\"", "?”", "？", "？”", "？\"",
                        ";", "；", "..." };
            } else {
                pun = new String[] { ", ", "，", "， ", "\n", "\r", ". ", "。",
                        "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?",
                        "?\"", "?”", "？", "？”", "？\"", ";", "；", "..." };
            }

            for (i = 0; start > 1 && i < pun.length; ++i) {
                int pos = text.lastIndexOf(pun[i], start - 1);
                if (pos != -1 && (pun[i].length() + pos) >= line[0]) {
                    line[0] = pos + pun[i].length();
                }
            }

            line[1] = text.length() - 1;
            for (i = 0; i < pun.length; ++i) {
                int pos = text.indexOf(pun[i], start);
                if (pos != -1 && pos <= line[1]) {
                    line[1] = pos + pun[i].length() - 1;
                }
            }
        }

        while (line[1] > 0
                && (text.charAt(line[1]) == '\r'
                || text.charAt(line[1]) == '\n')) {
            --line[1];
        }
        return line;
    }

    public int[] getSentenceBounds(int selChar) {
        return findSentenceBounds(selChar, text, false);
    }

    public static Bitmap getStartCircle() {
        return startCircle;
    }

    public static Bitmap getStartLine() {
        return startLine;
    }

    public static Bitmap getEndCircle() {
        return endCircle;
    }

    public static Bitmap getEndLine() {
        return endLine;
    }

    /**
     * 最后一行是否只有空白字符
     */
    private boolean isLastLineBlank() {
        boolean isEmpty = true;
        boolean blank = false;
        if (lineOffsets.length > 0) {
            for (int i = lineOffsets.length - 1; i >= 0; --i) {
                if (lineOffsets[i] >= 0) {
                    for (int k = lineOffsets[i]; k < text.length(); ++k) {
                        if (text.charAt(k) != '\u3000'
                                && text.charAt(k) != '\t'
                                && text.charAt(k) != ' '
                                && text.charAt(k) != '\u0000'
                                && text.charAt(k) != '\r'
                                && text.charAt(k) != '\n') {
                            isEmpty = false;
                            break;
                        }
                    }
                    blank = isEmpty;
                    break;
                }
            }
        }

        return blank;
    }

    /**
     * 第一行是否只有空白字符
     */
    private boolean isFirstLineBlank() {
        boolean isEmpty = true;
        boolean blank = false;
        if (lineOffsets.length > 0) {
            for (int i = 0; i < lineOffsets.length; ++i) {
                if (lineOffsets[i] >= 0) {
                    for (int k = lineOffsets[i]; k < text.length(); ++k) {
                        if (text.charAt(k) != '\u3000'
                                && text.charAt(k) != '\t'
                                && text.charAt(k) != ' '
                                && text.charAt(k) != '\u0000'
                                && text.charAt(k) != '\r'
                                && text.charAt(k) != '\n') {
                            isEmpty = false;
                            break;
                        }
                    }
                    blank = isEmpty;
                    break;
                }
            }
        }

        return blank;
    }

    public final int getIndentMode(){
        int nMode;
        if (settings.getTypesetMode() != 1) {
            nMode = 2;
        } else {
            if (isFirstLineBlank()) {
                nMode = -1;
            } else {
                nMode = 0;
            }
        }
        return nMode;
    }

    public final int getLastLineMode(){
        int nMode;
        if (settings.getTypesetMode() != 1) {
            nMode = 2;
        } else {
            if (isLastLineBlank()) {
                nMode = 1;
            } else {
                nMode = 0;
            }
        }
        return nMode;
    }

}
