/*
 * Collects everything drawn for one reading page and paints it onto a Canvas: positioned main
 * text, a separately colored extra text run, line segments, highlight rectangles, images and
 * bitmaps. Callers run prepare() so the containers exist, add content through addChar, addLine,
 * addHighlight, addImage and addBitmap, and then draw with drawAt or drawPage. drawContents paints
 * the layers in a fixed order, so later layers cover earlier ones. drawPage also computes a
 * reading percentage once and stores it for the status bar, and clear() recycles bitmaps and
 * resets that state so the object can be reused.
 */
package com.baidu.shucheng91.bookread.text.textpanel.page;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.shucheng91.bookread.text.readfile.PageLayout;
import com.baidu.shucheng91.bookread.text.textpanel.PanelStatus;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.util.AppUtils;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class Page implements Serializable {
    /**
     * Main text of the page; drawPosText reads two floats per character from charOffsets, so the
     * first 2 × length entries there must be filled.
     */
    private StringBuffer textBuffer;

    /**
     * Allocated once by prepare at a fixed length that this class never enlarges; callers fill it
     * through getCharOffsets.
     */
    private float[] charOffsets;

    /**
     * When true, drawProgress uses fileLength as the position, so the page reports 100%.
     */
    private boolean fixedPosition;

    private ArrayList<Highlight> highlights;

    private ArrayList<PageImage> images;

    private ArrayList<PageBitmap> bitmaps;

    /**
     * Four floats per segment in startX, startY, stopX, stopY order; only the first lineCount × 4
     * are drawn.
     */
    private float[] lineCoords;

    private long fileLength;

    private int lineCount = 0;

    private int extraColor;

    private boolean coverMode = false;

    private float[] extraOffsets;

    private StringBuffer extraBuffer;

    /**
     * Set when drawProgress first decides this is the opening page, so later redraws keep showing
     * the footer text.
     */
    private boolean firstPage = false;

    /**
     * String form of textBuffer, built lazily in drawContents; prepare and clear null it so it is
     * rebuilt after the text changes.
     */
    String cachedText = null;

    /**
     * Reading progress, null until the first drawPage computes it; later draws reuse it, and only
     * clear resets it.
     */
    Float percent = null;

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setCoverMode(boolean coverMode) {
        this.coverMode = coverMode;
    }

    /**
     * Readies the page for new layout by creating any missing containers and resetting the flags,
     * cached string and segment count. Existing containers keep their contents. Text, highlights
     * and percent are not emptied here; clear does that.
     */
    public void prepare() {
        fixedPosition = false;
        firstPage = false;
        if (highlights == null) {
            highlights = new ArrayList<Highlight>();
        }
        if (images == null) {
            images = new ArrayList<PageImage>();
        }
        if (bitmaps == null) {
            bitmaps = new ArrayList<PageBitmap>();
        }
        if (extraOffsets == null) {
            extraOffsets = new float[2];
        }
        if (charOffsets == null) {
            charOffsets = new float[3272];
        }
        if (textBuffer == null) {
            textBuffer = new StringBuffer();
        }
        cachedText = null;
        lineCount = 0;

    }

    /**
     * Drops the bitmap and image references without recycling them, unlike clear. The lists must
     * already exist, so prepare has to have run first.
     */
    public void clearBitmapsAndImages() {
        bitmaps.clear();
        images.clear();
    }

    /**
     * Empties the page for reuse. Each image bitmap and each recyclable PageBitmap is recycled
     * before it is removed. Nulling percent makes the next drawPage recompute progress and choose
     * between header and footer again.
     */
    public void clear() {
        fixedPosition = false;
        if (textBuffer != null) {
            textBuffer.delete(0, textBuffer.length());
        }

        if (extraBuffer != null) {
            extraBuffer.delete(0, extraBuffer.length());
        }
        if (highlights != null) {
            highlights.clear();
        }
        if (images != null) {
            Iterator<PageImage> iter = images.iterator();
            while (iter.hasNext()) {
                PageImage item = iter.next();
                item.recycleBitmap();
            }
            images.clear();
        }
        if (bitmaps != null) {
            Iterator<PageBitmap> iter = bitmaps.iterator();
            while (iter.hasNext()) {
                PageBitmap item = iter.next();
                item.recycle();
            }
            bitmaps.clear();
        }
        cachedText = null;
        lineCount = 0;
        percent = null;
        firstPage = false;
    }

    /**
     * Also removes all bitmaps, without recycling them.
     */
    public void clearHighlights() {
        if (bitmaps != null) {
            bitmaps.clear();
        }
        if (highlights != null) {
            highlights.clear();
        }
    }

    public StringBuffer getTextBuffer() {
        return textBuffer;
    }

    public float[] getCharOffsets() {
        return charOffsets;
    }

    public void addHighlight(Highlight highlight) {
        if (highlights != null) {
            highlights.add(highlight);
        }
    }

    /**
     * Appends one segment after asking AppUtils for room for (lineCount + 1) × 4 floats. For
     * example, the third segment (lineCount 2) needs 12 floats and fills indices 8 to 11.
     */
    public void addLine(float startX, float startY, float stopX, float stopY) {
        if (lineCoords == null) {
            lineCoords = new float[80];
        }
        lineCoords = AppUtils.ensureFloatArrayCapacity(lineCoords, (lineCount + 1) * 4);
        lineCoords[lineCount * 4] = startX;
        lineCoords[lineCount * 4 + 1] = startY;
        lineCoords[lineCount * 4 + 2] = stopX;
        lineCoords[lineCount * 4 + 3] = stopY;
        lineCount += 1;
    }

    public void addImage(PageImage image) {
        if (images != null && image != null) {
            images.add(image);
        }
    }

    public void addBitmap(PageBitmap bitmap) {
        if (bitmaps != null && bitmap != null) {
            bitmaps.add(bitmap);
        }
    }

    public void setFixedPosition(boolean fixedPosition) {
        this.fixedPosition = fixedPosition;
    }

    public boolean isFixedPosition() {
        return fixedPosition;
    }

    public void setTextColor(int textColor) {
        extraColor = textColor;
    }

    /**
     * Appends one character of the separately colored text at (x, y). Capacity is requested before
     * the append, so the fifth character (length 4) asks for 10 floats and lands at indices 8 and
     * 9.
     */
    public void addChar(char c, float x, float y) {
        if (extraBuffer == null) {
            extraBuffer = new StringBuffer();
        }

        if (extraOffsets == null) {
            extraOffsets = new float[60];
        }
        extraOffsets = AppUtils.ensureFloatArrayCapacity(extraOffsets, 2 * (extraBuffer.length() + 1));
        extraBuffer.append(c);
        extraOffsets[2 * (extraBuffer.length() - 1)] = x;
        extraOffsets[2 * (extraBuffer.length() - 1) + 1] = y;
    }

    /**
     * Draws the contents shifted down by offsetY without the status bar; save and restore keep the
     * translation from affecting later drawing on the same canvas.
     */
    public void drawAt(Canvas canvas, float offsetY, Paint paint, boolean placeHolder) {
        canvas.save();
        canvas.translate(0.0F, offsetY);
        drawContents(canvas, paint, placeHolder);
        canvas.restore();
    }

    /**
     * Only the first layout in the list feeds the progress text; an empty or null list counts as
     * no layout.
     */
    public void drawPage(Canvas canvas, float offsetX, float offsetY, Paint paint, boolean placeHolder, LinkedList<PageLayout> pageLayouts) {
        canvas.save();
        canvas.translate(offsetX, offsetY);

        drawContents(canvas, paint, placeHolder);

        PageLayout pageLayout = null;
        if (pageLayouts != null && pageLayouts.size() != 0) {
            pageLayout = pageLayouts.get(0);
        }
        drawProgress(pageLayout, canvas);

        canvas.restore();
    }

    /**
     * The paint order puts the main text on top of highlights, lines and images. textBuffer must
     * exist, which prepare ensures.
     */
    private void drawContents(Canvas canvas, Paint paint,
            boolean placeHolder) {
        if (placeHolder) {
            PanelStatus.getInstance().drawText(canvas);
        }
        if (highlights != null && highlights.size() != 0) {
            drawHighlights(canvas, paint);
        }
        if (extraBuffer != null) {
            drawExtraText(canvas, paint);
        }

        if (lineCount > 0) {
            drawLines(canvas, paint);
        }

        if (images != null && images.size() > 0) {
            drawImages(canvas, paint);
        }

        if (bitmaps != null && bitmaps.size() > 0) {
            drawBitmaps(canvas, paint);
        }

        if (cachedText == null) {
            cachedText = textBuffer.toString();
        }
        canvas.drawPosText(cachedText, charOffsets, paint);

    }

    private void drawProgress(PageLayout pageLayout, Canvas canvas) {
        long time = 0;
        if (percent == null) {
            if (pageLayout != null) {
                time = pageLayout.getLineTime(pageLayout.getCurrentLine());
            }
            if (time <= 3 && (pageLayout == null || pageLayout.getCurrentLine() == 0)) {
                firstPage = true;

                PanelStatus.getInstance().drawFooterText(canvas);
            } else {
                PanelStatus.getInstance().drawHeaderText(canvas);
            }

            if (fixedPosition) {
                time = fileLength;
            }

            if (fileLength == 0) {
                // A zero length would divide by zero, so the page reports 0.0% instead.
                Logger.e("fileLength = 0 !");
                percent = 0.0F;
            } else {
                percent = (float) (time * 100L / fileLength);
            }
        } else {
            // Later draws reuse the stored percent; a first page or a 0% page keeps the footer.
            if (firstPage || percent < 0.0001) {
                PanelStatus.getInstance().drawFooterText(canvas);
            } else {
                PanelStatus.getInstance().drawHeaderText(canvas);
            }
        }


        // Gives one decimal place with at least one integer digit, so 12 becomes 12.0.
        DecimalFormat decimalformat = new DecimalFormat("###0.0");


        String progress = String.valueOf(decimalformat.format(percent)) + "%";
        PanelStatus.getInstance().drawStatusBar(canvas, progress, false);
    }

    /**
     * Skips null or recycled bitmaps, such as those freed by clear.
     */
    private void drawImages(Canvas canvas, Paint paint) {
        for (PageImage image : images) {
            if (!BitmapUtils.isBitmapNullOrRecycled(image.bitmap)) {
                canvas.drawBitmap(image.bitmap, image.x, image.y, paint);
            }
        }
    }

    private void drawBitmaps(Canvas canvas, Paint paint) {
        for (PageBitmap pageBitmap : bitmaps) {
            if (!BitmapUtils.isBitmapNullOrRecycled(pageBitmap.bitmap)) {
                canvas.drawBitmap(pageBitmap.bitmap, pageBitmap.x, pageBitmap.y, paint);
            }
        }
    }

    /**
     * Restores the shared paint's color, because the same paint draws the text afterward.
     */
    private void drawHighlights(Canvas canvas, Paint paint) {
        int savedColor = paint.getColor();
        for (Highlight hl : highlights) {
            paint.setColor(hl.color);
            canvas.drawRect(hl.rect, paint);
        }
        paint.setColor(savedColor);
    }

    /**
     * The count argument is a number of floats, four per segment.
     */
    private final void drawLines(Canvas canvas, Paint paint) {
        canvas.drawLines(lineCoords, 0, lineCount * 4, paint);
    }

    private void drawExtraText(Canvas canvas, Paint paint) {
        int color = paint.getColor();
        paint.setColor(extraColor);
        canvas.drawPosText(extraBuffer.toString(), extraOffsets, paint);
        paint.setColor(color);
    }

}
