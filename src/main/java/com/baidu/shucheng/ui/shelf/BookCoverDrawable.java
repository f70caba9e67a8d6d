/*
 * Renders a bookshelf cover as a Drawable. The constructor composites the cover bitmap once onto a
 * nine-patch shadow that is slightly larger than the cover, and each draw scales that prepared
 * bitmap (or the bare cover when shading is off) into the bounds. When their setters enable them,
 * a title of up to two lines and a colored label strip along the bottom are painted on top. Text
 * sizes and margins are scaled on the first draw by the ratio of bounds width to
 * BookCoverImageView.coverBaseWidth, so bounds should be set before the first draw. The static
 * factories build an instance from a bitmap or from any Drawable.
 */
package com.baidu.shucheng.ui.shelf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.baidu.shucheng.search.R;

class BookCoverDrawable
  extends Drawable
{
  private final Bitmap coverBitmap;
  private final Rect coverRect = new Rect();
  private final RectF contentRect = new RectF();
  private final Rect rect;
  private final int contentWidth;
  private final int contentHeight;
  private final int insetX;
  private final int insetY;
  private final Paint paint;
  /**
   * Cover drawn over its shadow, sized like rect; stays null if allocation ran out of memory, and
   * shaded draws then paint no cover.
   */
  private Bitmap shadedBitmap;
  private boolean shaded = true;
  private final Resources resources;

  /**
   * Vertical offset of the first title baseline rather than a font size; it is scaled once on the
   * first draw.
   */
  private float titleSize;
  /**
   * Width available to a title line: bounds width minus two margins, set on the first draw.
   */
  private float textSize;
  private float textMargin;
  private Paint titlePaint;
  private boolean titleEnabled = false;
  /**
   * 书封底部标签文字
   */
  private boolean badgeEnabled = false;
  private int badgeColor;
  private String badgeText;
  private final int badgeMargin;
  private Paint badgePaint;
  /**
   * One-shot flags, so each scale factor is applied only once; textMarginInit guards the title
   * paint size and is cleared by setTitleStyle.
   */
  private boolean textSizeInit = false;
  private boolean textMarginInit = false;
  private boolean badgeScaled = false;

  private String title;

  public BookCoverDrawable(Bitmap bitmap, Resources res)
  {
    coverBitmap = bitmap;
    resources = res;
    if (bitmap != null) {
      this.contentWidth = bitmap.getScaledWidth(res.getDisplayMetrics());
      this.contentHeight = bitmap.getScaledHeight(res.getDisplayMetrics());
      // The shadow rect adds 8/125 of the screen dpi on each axis: at 500 dpi the cover gains 32
      // px, with the cover inset 16 px from the left and 12 px from the top.
      this.rect = new Rect(0, 0, this.contentWidth + BookCoverImageView.screenDensityDpi * 8 / 125,
          this.contentHeight + BookCoverImageView.screenDensityDpi * 8 / 125);
      // the cover is inset horizontally and vertically inside the shade
      this.insetX = BookCoverImageView.screenDensityDpi * 4 / 125;
      this.insetY = BookCoverImageView.screenDensityDpi * 3 / 125;
      this.badgeMargin = BookCoverImageView.screenDensityDpi * 5 / 125;
    } else {
      // Without a bitmap every size is -1; the factories never pass null, so only direct callers
      // reach this branch.
      this.contentWidth = this.contentHeight = this.insetX = this.insetY = this.badgeMargin = -1;
      this.rect = new Rect(0, 0, -1, -1);
    }
    // coverRect spans the whole shadow rect and is the source rectangle used in draw.
    this.coverRect.set(0, 0, this.rect.width(), this.rect.height());
    // the size for the cover bitmap to paint.
    this.contentRect.set(insetX, insetY, contentWidth + insetX, contentHeight + insetY);
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.paint.setStyle(Paint.Style.FILL);

    Bitmap shader = BitmapFactory.decodeResource(res, R.drawable.cover_book_shade);
    // A nine-patch chunk is needed to stretch the shade; without one the plain cover is used as
    // the shaded bitmap.
    byte[] chunk = shader.getNinePatchChunk();
    boolean b = NinePatch.isNinePatchChunk(chunk);
    try {
      if (b) {
        Bitmap shadedResult = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(shadedResult);
        NinePatch patch = new NinePatch(shader, chunk, null);
        // The shadow is stretched over the full rect first, so the cover drawn next at the inset
        // sits on top of it.
        patch.draw(c, coverRect);
        c.drawBitmap(coverBitmap, insetX, insetY, paint);
        shadedBitmap = shadedResult;
      } else {
        // In case we can't get the ninepatch shadow drawable.
        shadedBitmap = Bitmap.createBitmap(coverBitmap, 0, 0, coverBitmap.getWidth(), coverBitmap.getHeight());
      }
    } catch (OutOfMemoryError e) {
      // On this error shadedBitmap remains null.
      e.printStackTrace();
    }

    initTitlePaint();
    initBadgePaint();
  }

  private void initBadgePaint() {
    badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Base label size; drawBadge scales it once to the bounds.
    badgePaint.setTextSize(BookCoverImageView.toPixels(resources, TypedValue.COMPLEX_UNIT_SP, 16));
    badgeColor = Color.parseColor("#ff453e");
  }

  private void initTitlePaint() {
    // Wider screens get a larger title offset.
    if (BookCoverImageView.screenWidth > 1080) {
      titleSize = BookCoverImageView.toPixels(resources, TypedValue.COMPLEX_UNIT_DIP, 36);
    } else {
      titleSize = BookCoverImageView.toPixels(resources, TypedValue.COMPLEX_UNIT_DIP, 32);
    }
    textMargin = BookCoverImageView.toPixels(resources, TypedValue.COMPLEX_UNIT_DIP, 12);
    titlePaint = new Paint();
    titlePaint.setTextSize(BookCoverImageView.toPixels(resources, TypedValue.COMPLEX_UNIT_SP, 12));
    titlePaint.setColor(resources.getColor(R.color.yellow2));
    titlePaint.setTextScaleX(1.f);
    titlePaint.setAntiAlias(true);
    Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    titlePaint.setTypeface(typeface);
  }

  public static BookCoverDrawable fromBitmap(Bitmap bitmap, Resources res)
  {
    return bitmap != null ? new BookCoverDrawable(bitmap, res) : null;
  }

  public static BookCoverDrawable fromDrawable(Drawable drawable, Resources res)
  {
    if (drawable != null) {
      // An existing cover is returned as is, keeping its title and badge settings.
      if ((drawable instanceof BookCoverDrawable))
        return (BookCoverDrawable)drawable;
      Bitmap bitmap = toBitmap(drawable);
      if (bitmap != null) {
        return new BookCoverDrawable(bitmap, res);
      }

    }

    return null;
  }

  public static Bitmap toBitmap(Drawable drawable)
  {
    if (drawable != null) {
      if ((drawable instanceof BitmapDrawable)) {
        return ((BitmapDrawable)drawable).getBitmap();
      }
      // Drawables without an intrinsic size report -1, so at least 2x2 pixels are allocated.
      int w = Math.max(drawable.getIntrinsicWidth(), 2);
      int h = Math.max(drawable.getIntrinsicHeight(), 2);
      Bitmap bitmap = null;
      try {
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        bitmap = null;
      }
      return bitmap;
    }

    return null;
  }

  public void draw(Canvas canvas)
  {
    canvas.save();
    if (shaded) {
      if (shadedBitmap != null) {
        // Scales the prepared bitmap, sized like rect, to the bounds; title and badge are painted
        // afterwards so they land on top.
        canvas.drawBitmap(shadedBitmap, coverRect, getBounds(), paint);
      }
    } else {
      canvas.drawBitmap(coverBitmap, coverRect, getBounds(), paint);
    }
    drawTitle(canvas);
    drawBadge(canvas);
    canvas.restore();
  }

  private void drawBadge(Canvas canvas)
  {
    if (badgeEnabled) {
      if (!badgeScaled) {
        // Applied once: a 48 px label drawn into bounds half the base width becomes 24 px, and
        // later changes to the bounds do not rescale it.
        badgePaint.setTextSize(badgePaint.getTextSize() * getBounds().width() / BookCoverImageView.coverBaseWidth);
        badgeScaled = true;
      }
      Paint.FontMetrics fms = new Paint.FontMetrics();
      badgePaint.setColor(badgeColor);
      badgePaint.getFontMetrics(fms);

      float padding = badgePaint.getTextSize() / 3;
      float tbPadding = badgePaint.getTextSize() / 12;
      float textWidth1 = badgePaint.measureText(badgeText);
      // Offsets are defined in rect pixels and scaled by bounds width over rect width, so the
      // strip keeps its proportional inset at any drawn size.
      float left = insetX * getBounds().width() / rect.width();
      float bottom = canvas.getClipBounds().bottom - badgeMargin * getBounds().width() / rect.width();
      // The baseline is placed so the descent ends on the margin line; fms.top is negative, so top
      // lies above the baseline by the ascent plus tbPadding.
      float fontBaseline = bottom - fms.bottom;
      float top = fontBaseline + fms.top - tbPadding;
      bottom = fontBaseline + fms.bottom + tbPadding;
      RectF rectF = new RectF(left, top, getBounds().width() - left, bottom);

      canvas.drawRect(rectF, badgePaint);

      // draw label text
      badgePaint.setColor(Color.WHITE);
      float allowedTextWidth = rectF.width() - padding * 2;

      float textWidth2 = textWidth1;
      String goodName2 = "";
      int end = badgeText.length();
      // shorten the label while it overflows by more than the side paddings
      while (allowedTextWidth <= textWidth2 ) {
        float textsInterval = textWidth2 - allowedTextWidth;
        // With allowed width 100, padding 10 and a 130 px label, the overflow of 30 exceeds 20 and
        // a character is dropped; at 115 px the overflow is 15 and the loop stops.
        if (textsInterval <= padding * 2) {
          break;
        }

        end--;
        goodName2 = badgeText.substring(0, end);
        // This measures with badgePaint, so the trimmed width is computed at the label text size.
        textWidth2 = badgePaint.measureText(goodName2);
      }
      // An empty goodName2 means nothing was trimmed, so the full label is used.
      String title = goodName2.equals("") ? badgeText : goodName2;
      canvas.drawText(title, (canvas.getClipBounds().width() - textWidth1) / 2,
          fontBaseline, badgePaint);
    }
  }

  private void drawTitle(Canvas canvas)
  {
    if (titleEnabled) {
      // Title size and margin are scaled only once. The available width textSize is taken from the
      // bounds width.
      if (!textSizeInit) {
        titleSize = titleSize * getBounds().width() / BookCoverImageView.coverBaseWidth;
        textMargin = textMargin * getBounds().width() / BookCoverImageView.coverBaseWidth;
        textSize = getBounds().width() - 2 * textMargin;
        textSizeInit = true;
      }
      if (!textMarginInit) {
        titlePaint.setTextSize(titlePaint.getTextSize() * getBounds().width() / BookCoverImageView.coverBaseWidth);
        textMarginInit = true;
      }
      float allowedTextWidth = textSize;
      float textWidth1 = measureTitle(title);
      // The title fits on one line: it is centered with its baseline at titleSize plus 0.6 of the
      // text size, scaled from rect to bounds.
      if (allowedTextWidth > textWidth1) {
        int mWidth = canvas.getClipBounds().width();
        float titleRight1 = (mWidth - textWidth1) / 2;
        float titleBottom1 = (float) (titleSize + titlePaint.getTextSize() * 0.6) * getBounds().width() / rect.width();
        canvas.drawText(title, titleRight1, titleBottom1, titlePaint);
      } else {
        float textWidth2 = 0;
        String goodName2 = "";
        int end = title.length();
        // Drops characters from the end until the prefix is narrower than the line width; that
        // prefix becomes the first line.
        while (allowedTextWidth <= textWidth1) {
          end = end - 1;
          goodName2 = title.substring(0, end);
          textWidth2 = measureTitle(goodName2);
          textWidth1 = textWidth2;
        }
        int mWidth = canvas.getClipBounds().width();
        float titleRight = (mWidth - textWidth2) / 2;
        float titleBottom = titleSize * getBounds().width() / rect.width();
        canvas.drawText(goodName2, titleRight, titleBottom, titlePaint);
        // The rest of the title forms the second line, trimmed with an ellipsis to the mean of the
        // line width and the first line's width.
        String goodName3 = title.substring(end);
        goodName3 = ellipsize(goodName3, (allowedTextWidth + textWidth2) / 2);
        String titleNext = goodName3;
        float titleNextWidth = measureTitle(goodName3);
        float titleNextRight = (canvas.getClipBounds().width() - titleNextWidth) / 2;
        // The second baseline sits 1.2 text sizes below titleSize, so a one-line title sits midway
        // between the two lines of a split one.
        int titleNextBottom = (int) ((titleSize + titlePaint.getTextSize() * 1.2) * getBounds().width() / rect.width());
        canvas.drawText(titleNext, titleNextRight, titleNextBottom, titlePaint);
      }
    }
  }

  private String ellipsize(String titleNext, float expectedTextWidth) {
    float titleNextWidth = measureTitle(titleNext);
    if (titleNextWidth <= expectedTextWidth) {
      return titleNext;
    }
    String goodName2 = "";
    int end = titleNext.length();
    // Each pass drops one more character and appends "...": with a 50 px limit, a 60 px "abcdef"
    // becomes "abcde..." and then "abcd..." until the result is 50 px or less.
    while (titleNextWidth > expectedTextWidth) {
      end = end - 1;
      goodName2 = titleNext.substring(0, end) + "...";
      titleNextWidth = measureTitle(goodName2);
    }
    return goodName2;
  }

  private float measureTitle(String title) {
    return titlePaint.measureText(title);
  }

  public void setAlpha(int alpha)
  {
    paint.setAlpha(alpha);
    invalidateSelf();
  }

  public void setColorFilter(ColorFilter cf)
  {
    paint.setColorFilter(cf);
    invalidateSelf();
  }

  public int getOpacity()
  {
    // -1 and -3 are PixelFormat.OPAQUE and TRANSLUCENT; the result is opaque only for a cover
    // without alpha painted at full alpha.
    return (coverBitmap != null) && (!coverBitmap.hasAlpha()) && (paint.getAlpha() >= 255) ? -1 : -3;
  }

  public void setDither(boolean dither)
  {
    paint.setDither(dither);
    invalidateSelf();
  }

  public void setFilterBitmap(boolean filter)
  {
    paint.setFilterBitmap(filter);
    invalidateSelf();
  }

  public int getIntrinsicWidth()
  {
    // Intrinsic size includes the shadow margin, so it exceeds the cover's scaled size.
    return rect.width();
  }

  public int getIntrinsicHeight()
  {
    return rect.height();
  }

  /**
   * No invalidation here; the change shows on the next draw.
   */
  public void setShaded(boolean shaded) {
    this.shaded = shaded;
  }

  /**
   * 0 selects 11sp in yellow2 and any other value 12sp in white; clearing textMarginInit lets the
   * next draw scale the new size to the bounds.
   */
  public void setTitleStyle(int black) {
    if (black == 0) {
      titlePaint.setTextSize(BookCoverImageView.toPixels(resources, TypedValue.COMPLEX_UNIT_SP, 11));
      titlePaint.setColor(resources.getColor(R.color.yellow2));
    } else {
      titlePaint.setTextSize(BookCoverImageView.toPixels(resources, TypedValue.COMPLEX_UNIT_SP, 12));
      titlePaint.setColor(resources.getColor(R.color.white));
    }
    textMarginInit = false;
  }

  public void setTitleEnabled(boolean titleEnabled) {
    this.titleEnabled = titleEnabled;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setBadgeEnabled(boolean enable) {
    badgeEnabled = enable;
  }

  public void setBadgeText(String text) {
    badgeText = text;
  }

  public void setBadgeColor(int color) {
    badgeColor = color;
  }
}
