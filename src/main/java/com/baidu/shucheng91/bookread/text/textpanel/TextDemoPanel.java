/*
 * A preview view that draws two sample paragraphs with the reader's current display settings, so
 * font, size, spacing, colours, underline and background can be seen before reading. applySettings
 * copies everything from the ReadSettings singleton into the paint and fields. It must run before
 * onDraw, because onDraw reads settings unconditionally, and only the two-argument constructor
 * calls it. With drawMode 0, onDraw paints a flat colour or tiled bitmap and lays text out simply
 * in drawLines. Any other mode lays the paragraphs out with CharMetrics and takes page or scroll
 * mode, paragraph spacing and an optional book box into account. None of the individual setters
 * calls invalidate.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.PageBackground;
import com.baidu.shucheng91.common.PageCurlHelper;
import com.baidu.shucheng91.setting.ReadSettings;
import com.baidu.shucheng91.setting.color.FontFolder;
import com.nd.android.pandareaderlib.util.Logger;

public class TextDemoPanel extends View {

    private Context context;
    /**
     * Pixel text size. applySettings and setTextsize store a rounded pixel value and apply it to
     * the paint, while setTextSize stores its argument unchanged and leaves the paint alone.
     */
    private int textSize = 20;
    private int vSpacing = 10;
    private int hSpacing = 0;
    private int leftMargin = 20;
    private boolean fakeBold = false;
    private boolean showUnderline = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pen position shared by the drawing code. currentX must equal leftMargin when drawLines
     * starts; applySettings sets it and drawLines restores it on exit.
     */
    private float currentX = 0;
    private float currentY = 0;
    private char[] firstLine = null;
    private char[] secondLine = null;
    private int backgroundColor = 0;
    /**
     * A value of 0 selects the simple layout in drawLines; any other value selects the CharMetrics
     * layout.
     */
    private int drawMode = 0;
    private Bitmap backgroundBitmap = null;
    private ReadSettings settings;
    /**
     * When set, the non-zero mode draws the book box and insets the text by its bounds.
     */
    private boolean drawPadding = false;

    public TextDemoPanel(Context context) {
        super(context);
        this.context = context;
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public void setDrawPaddingEnable(boolean isDraw) {
        drawPadding = isDraw;
    }

    public TextDemoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applySettings();
    }

    /**
     * Replaces the sample text. applySettings overwrites both lines with string resources, so
     * custom text survives only if it is set after applySettings. A null argument throws at
     * toCharArray.
     */
    public void setParagraphData(String para1, String para2) {
        firstLine = para1.toCharArray();
        secondLine = para2.toCharArray();
    }

    /**
     * 从阅读设置中读取显示参数
     */
    public void applySettings() {
        settings = ReadSettings.getInstance();
        if (settings.needResetCharMetrics())
            CharMetrics.clearCache();
        String demoString = this.getResources().getString(R.string.app_name);
        firstLine = demoString.toCharArray();
        secondLine = getResources().getString(R.string.demo_line2).toCharArray();

        recycleBackground();
        // Only a BitmapDrawable yields a bitmap; other drawable types leave backgroundBitmap null,
        // so onDraw uses the background colour instead.
        if (settings.getBackgroundDrawable(context) != null
                && settings.getBackgroundDrawable(context) instanceof BitmapDrawable) {
            backgroundBitmap = ((BitmapDrawable) settings.getBackgroundDrawable(context)).getBitmap();
        }
        backgroundColor = settings.getBackgroundColor();
        if (settings.getUnderline() != null) {
            showUnderline = true;
        } else {
            showUnderline = false;
        }
        // The font size level is offset by 12 and converted with scaledDensity, adding 0.5 before
        // truncation to round to the nearest pixel. For example, level 6 at scaledDensity 1.5
        // gives 18 * 1.5 + 0.5 = 27.5, which is stored as 27.
        float fontSize = settings.getFontSizeLevel() + 12;
        textSize = Float.valueOf(this.getContext().getResources().getDisplayMetrics().scaledDensity * fontSize
                + 0.5f).intValue();
        paint.setTextSize(textSize);

        vSpacing = settings.getLineSpacing();
        hSpacing = settings.getCharSpacing();

        // Bold and italic are switched on whenever their setting object is non-null, whatever it
        // contains; italic uses a skew of -0.3.
        if (settings.getBold() != null)
            paint.setFakeBoldText(true);
        else
            paint.setFakeBoldText(false);

        if (settings.getItalic() != null)
            paint.setTextSkewX(-0.3f);
        else
            paint.setTextSkewX(0);

        paint.setColor(settings.getTextColor());

        // Puts the pen back at the left margin for drawLines.
        currentX = leftMargin;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Heights of the chapter-name strip and the detail strip come from dimension resources,
        // rounded to whole pixels.
        int statusHeight = (int) (ApplicationInit.appContext.getResources().getDimension(
                R.dimen.read_ui_real_chapter_name_height) + 0.5f);
        int detailHeight = (int) (ApplicationInit.appContext.getResources().getDimension(
                R.dimen.read_ui_real_read_detail_height) + 0.5f);

        // Display mode 0 is page mode. In any other mode the detail strip at the bottom is
        // excluded, and text stops at heightMax.
        boolean isPageMode = settings.getDisplayMode() == 0;
        paint.setTypeface(FontFolder.loadTypeface(settings.getFontName()));
        // 画布宽度
        int viewWidth = this.getMeasuredWidth();
        // heightMax is the lowest baseline allowed in scroll mode. For example, a 1000 px view
        // with a 60 px detail strip, paddingBottomPx of 20 and vSpacing of 10 gives 1000 - 60 - 20
        // - 10 = 910.
        int bottom = isPageMode ? getMeasuredHeight() : getMeasuredHeight() - detailHeight;
        float heightMax = (float) bottom - TextDraw.paddingBottomPx;
        if (!isPageMode) {
            heightMax -= vSpacing;
        }

        if (drawMode == 0) {
            // Background mode 2, or a missing or recycled bitmap, fills the canvas with an opaque
            // colour; the alpha of backgroundColor is ignored.
            if (settings.getBackgroundMode() == 2 || backgroundBitmap == null || backgroundBitmap.isRecycled()) {
                canvas.drawARGB(255, Color.red(backgroundColor), Color.green(backgroundColor),
                        Color.blue(backgroundColor));
            } else {
                try {
                	 // A copy of the bitmap is tiled. If copying or drawing throws, including an
                	 // out-of-memory error caught as Throwable, the original bitmap is tiled
                	 // instead.
                	 Bitmap back = backgroundBitmap.copy(backgroundBitmap.getConfig(), false);
                     PageBackground.getInstance().drawTiled(context, canvas, back, canvas.getWidth(), canvas.getHeight(), null);
                } catch (Throwable e) {
                    Logger.e(e);
                    // 复制失败时直接使用原图绘制
                    PageBackground.getInstance().drawTiled(context, canvas, backgroundBitmap, canvas.getWidth(), canvas.getHeight(), null);
                }
            }

            drawLines(canvas);
        } else {
            // Text insets start at zero and are replaced by the book box bounds only when
            // drawPadding is set.
            Rect textPadding = new Rect(0, 0, 0, 0);

            Rect back1 = null;
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                try {
                    Bitmap back = backgroundBitmap.copy(backgroundBitmap.getConfig(), false);
                    PageBackground.getInstance().drawTiled(context, canvas, back, canvas.getWidth(), canvas.getHeight(), paint);
                } catch (Throwable e) {
                    Logger.e(e);
                    // 复制失败时直接使用原图绘制
                    PageBackground.getInstance().drawTiled(context, canvas, backgroundBitmap, canvas.getWidth(), canvas.getHeight(), paint);
                }
            } else {
                // Without a bitmap, only the bottom padding band is filled with the background
                // colour. It runs from paddingLeftPx to viewWidth - paddingRightPx across, and
                // from bottom - paddingBottomPx to bottom down; textPadding is still all zero at
                // this point.
                Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
                back.setColor(settings.getBackgroundColor());
                back1 = new Rect(textPadding.left + TextDraw.paddingLeftPx, bottom - textPadding.bottom
                        - TextDraw.paddingBottomPx, viewWidth - textPadding.right - TextDraw.paddingRightPx, bottom);

                canvas.drawRect(back1, back);
            }

            if (drawPadding) {
                textPadding = PageCurlHelper.getBoxBounds();
                PageCurlHelper.drawBookBox(canvas, getMeasuredWidth(), getMeasuredHeight());
            }

            // The first baseline is the top padding, plus the status strip in scroll mode, plus
            // one text size so the glyphs sit below that edge.
            currentY = (isPageMode ? 0 : statusHeight) + TextDraw.paddingTopPx;
            currentY += textSize;

            // CharMetrics.measure takes a per-character flag array, filled with -1 here, and its
            // result is read as one x position per character.
            int[] charFlags = new int[firstLine.length];
            for (int i = 0; i < charFlags.length; i++) {
                // 初始时所有字符的标记均为-1
                charFlags[i] = -1;
            }
            // Line width is the view width minus the book box insets, and first-line indentation
            // is switched on.
            CharMetrics metrics = new CharMetrics(paint, viewWidth - (textPadding.left + textPadding.right),
                    hSpacing);
            metrics.setIndentFirstLine(true);
            float[] posX = metrics.measure(new StringBuffer(String.valueOf(firstLine)), charFlags, 0);
            for (int i = 0; i < firstLine.length; i++) {
                // 横坐标回退表示换行
                if (i != 0 && posX[i] <= posX[i - 1] && posX[i - 1] != CharMetrics.BLANK_MARK) {
                    if (showUnderline) {
                        // The finished line's underline runs from the left padding to the previous
                        // glyph's x plus one text size, 3 px below the baseline.
                        canvas.drawLine(TextDraw.paddingLeftPx, currentY + 3, posX[i - 1] + textSize, currentY
                                + 3, paint);
                    }
                    currentY += textSize + vSpacing;
                    // In scroll mode drawing stops once the baseline passes heightMax; page mode
                    // draws every line.
                    if (!isPageMode && currentY > heightMax) {
                        break;
                    }
                }
                // The final line has no break after it, so its underline is drawn here.
                if (showUnderline && i == firstLine.length - 1) {
                    canvas.drawLine(TextDraw.paddingLeftPx, currentY + 3, posX[i] + textSize, currentY + 3, paint);
                }
                // Each character is drawn on its own at its measured x, shifted by the left box
                // inset.
                canvas.drawText(firstLine[i] + "", posX[i] + textPadding.left, currentY, paint);
            }

            // Paragraph gap: mode 0 adds two extra line heights, mode 1 adds one, and any other
            // mode adds none. One line height plus the configured extra spacing is always added.
            // For example, textSize 36, vSpacing 10, mode 1 and extra 0 move the baseline down 2 *
            // 46 = 92.
            int paragraphSpacingMode = settings.getParagraphSpacingMode();
            if (paragraphSpacingMode == 0) {
                currentY += (textSize + vSpacing) << 1;
            } else if (paragraphSpacingMode == 1) {
                currentY += textSize + vSpacing;
            }
            currentY += textSize + vSpacing;
            currentY += settings.getExtraParagraphSpacing();

            charFlags = new int[secondLine.length];
            for (int i = 0; i < charFlags.length; i++) {
                // 初始时所有字符的标记均为-1
                charFlags[i] = -1;
            }
            // The same CharMetrics instance measures the second paragraph with a fresh flag array.
            posX = metrics.measure(new StringBuffer(String.valueOf(secondLine)), charFlags, 0);

            // In scroll mode the second paragraph is skipped entirely when its first baseline is
            // already past heightMax.
            if (currentY <= heightMax || isPageMode) {
                for (int i = 0; i < secondLine.length; i++) {
                    // 横坐标回退表示换行
                    if (i != 0 && posX[i] <= posX[i - 1] && posX[i - 1] != CharMetrics.BLANK_MARK) {
                        if (showUnderline) {
                            canvas.drawLine(TextDraw.paddingLeftPx, currentY + 3, posX[i - 1] + textSize, currentY
                                    + 3, paint);
                        }
                        currentY += textSize + vSpacing;
                        if (!isPageMode && currentY > heightMax) {
                            break;
                        }
                    }
                    if (showUnderline && i == secondLine.length - 1) {
                        canvas.drawLine(TextDraw.paddingLeftPx, currentY + 3, posX[i] + textSize, currentY + 3, paint);
                    }
                    canvas.drawText(secondLine[i] + "", posX[i] + textPadding.left, currentY, paint);
                }
            }
        }
    }

    /**
     * Simple layout for drawMode 0. Each paragraph is drawn as one unwrapped line starting at
     * currentX. Each character advances the pen by its measured width, plus hSpacing except
     * between two consecutive ASCII letters or digits, so Latin words and numbers stay tight. Both
     * loops stop before the last character, which is drawn afterwards so the underline can end at
     * its right edge. Each line therefore needs at least one character, since index length - 1 is
     * read.
     */
    public void drawLines(Canvas canvas) {
        // The first baseline sits one text size plus half the line spacing below the top, using
        // integer division.
        currentY = textSize + vSpacing / 2;
        for (int i = 0; i < firstLine.length - 1; i++) {
            canvas.drawText(firstLine[i] + "", currentX, currentY, paint);
            if (((firstLine[i] >= 'a' && firstLine[i] <= 'z') || (firstLine[i] >= 'A' && firstLine[i] <= 'Z') || (firstLine[i] >= '0' && firstLine[i] <= '9'))
                    && ((firstLine[i + 1] >= 'a' && firstLine[i + 1] <= 'z')
                    || (firstLine[i + 1] >= 'A' && firstLine[i + 1] <= 'Z') || (firstLine[i + 1] >= '0' && firstLine[i + 1] <= '9'))) {
                currentX += paint.measureText(firstLine[i] + "");
            } else {
                currentX += paint.measureText(firstLine[i] + "") + hSpacing;
            }
        }
        canvas.drawText(firstLine[firstLine.length - 1] + "", currentX, currentY, paint);
        if (showUnderline) {
            // The underline spans from leftMargin to the right edge of the last glyph, textSize /
            // 6 below the baseline, using integer division (36 gives 6).
            canvas.drawLine(leftMargin, currentY + (textSize / 6), currentX
                    + paint.measureText(firstLine[firstLine.length - 1] + ""), currentY + (textSize / 6), paint);
        }
        // The pen returns to the left and drops one line height for the second paragraph.
        currentX = leftMargin;
        currentY += textSize + vSpacing;
        for (int i = 0; i < secondLine.length - 1; i++) {
            canvas.drawText(secondLine[i] + "", currentX, currentY, paint);
            if (((secondLine[i] >= 'a' && secondLine[i] <= 'z') || (secondLine[i] >= 'A' && secondLine[i] <= 'Z')
                    || (secondLine[i] >= '0' && secondLine[i] <= '9'))
                    && ((secondLine[i + 1] >= 'a' && secondLine[i + 1] <= 'z')
                    || (secondLine[i + 1] >= 'A' && secondLine[i + 1] <= 'Z') || (secondLine[i + 1] >= '0' && secondLine[i + 1] <= '9'))) {
                currentX += paint.measureText(secondLine[i] + "");
            } else {
                currentX += paint.measureText(secondLine[i] + "") + hSpacing;
            }
        }
        canvas.drawText(secondLine[secondLine.length - 1] + "", currentX, currentY, paint);
        if (showUnderline) {
            canvas.drawLine(leftMargin, currentY + (textSize / 6), currentX
                    + paint.measureText(secondLine[secondLine.length - 1] + ""), currentY + (textSize / 6), paint);
        }
        currentX = leftMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * The 80dp default applies only to UNSPECIFIED; AT_MOST and EXACTLY both take the parent's
     * size as it is.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources()
                .getDisplayMetrics());
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Same rule as measureHeight, with a fixed 500 px default.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 500;
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Unlike setTextSize, this converts the argument from dp to pixels with density, rounding to
     * nearest, and applies it to the paint. For example, 20 at density 1.5 gives 30.5, which is
     * stored as 30.
     */
    public void setTextsize(int text_size) {
        textSize = text_size;
        textSize = Float.valueOf(this.getContext().getResources().getDisplayMetrics().density * textSize + 0.5f)
                .intValue();
        paint.setTextSize(textSize);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setV_spacing(int v_spacing) {
        vSpacing = v_spacing;
    }

    public void setH_spacing(int h_spacing) {
        hSpacing = h_spacing;
    }

    public void setItalic(boolean isItalic) {
        if (!isItalic)
            paint.setTextSkewX(0);
        else
            paint.setTextSkewX(-0.3f);
    }

    public void setBackground(int background) {
        backgroundColor = background;
    }

    public void setFakeBold(boolean fakebold) {
        fakeBold = fakebold;
        paint.setFakeBoldText(fakeBold);
    }

    public void setShowUnderline(boolean b) {
        showUnderline = b;
    }

    /**
     * Only drops the reference; the bitmap itself is not recycled here.
     */
    public void recycleBackground() {
        if (backgroundBitmap != null) {
            backgroundBitmap = null;
        }

    }
}
