/*
 * Keeps one shared, portrait-shaped page bitmap that holds the reader's background and draws it
 * onto view canvases. The background is either a solid colour from ReadSettings (mode 2) or an
 * asset image, which is stretched or tiled over the bitmap. createPageBitmap must run first: it
 * sizes or reuses the bitmap, paints the background and sets drawn, which drawPage waits for. The
 * bitmap is allocated with width no greater than height, so the drawing methods rotate the canvas
 * for landscape. bitmapVersion rises with each new bitmap, and loadBackground caches the decoded
 * asset by its path.
 */
package com.baidu.shucheng91.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.common.BitmapUtils;
import com.baidu.shucheng91.common.PageCurlHelper;
import com.baidu.shucheng91.setting.ReadSettings;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.InputStream;

/**
 * 小说背景图处理类, 利用双检锁法来实现单例模式
 */
public class PageBackground {

    /**
     * Shared canvas for the background and, through drawPageContent, the page text; null after a
     * failed allocation.
     */
    private Bitmap pageBitmap;

    /**
     * False until the first createPageBitmap completes; drawPage draws nothing before then.
     */
    private boolean drawn;

    /**
     * Decoded asset image, reused by loadBackground while imagePath still matches the setting.
     */
    private Bitmap backgroundBitmap;
    private String imagePath;

    /**
     * Hash code of the context last passed to createPageBitmap; only written here.
     */
    private int contextId = 0;

    /** Counts the page bitmaps made, so a reader can tell that its pages were drawn on another. */
    private long bitmapVersion = 0;

    private ReadSettings settings = ReadSettings.getInstance();

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PageBackground instance = null;

    private PageBackground() {
        drawn = false;
    }

    /**
     * 获得PageBackground的实例
     *
     * @return PageBackground
     */
    public static PageBackground getInstance() {
        if (instance == null) {
            synchronized (PageBackground.class) {
                if (instance == null) {
                    instance = new PageBackground();
                }
            }
        }
        return instance;
    }

    public void attachActivity(Activity activity) {
    }

    /**
     * 创建背景 <br/>
     *
     * @param context
     * @return void
     */
    public void createPageBitmap(Context context, int width, int height) {
        int bitmapWidth, bitmapHeight;
        boolean rotated = false;
        // Landscape sizes are swapped so the bitmap is always portrait: 1920x1080 becomes
        // 1080x1920.
        if (width > height) {
            rotated = true;
            bitmapWidth = height;
            bitmapHeight = width;
        } else {
            bitmapWidth = width;
            bitmapHeight = height;
        }
        contextId = context.hashCode();
        // A new bitmap is made only when the current one is missing, recycled or not the wanted
        // portrait size; otherwise the existing one is repainted.
        if (BitmapUtils.isBitmapNullOrRecycled(pageBitmap) || rotated && pageBitmap.getHeight() < bitmapHeight
            || pageBitmap.getWidth() != bitmapWidth || pageBitmap.getHeight() != bitmapHeight) {
            BitmapUtils.recycleBitmap(pageBitmap);
            try {
                // The old bitmap is recycled first and a collection requested to free memory; on
                // OutOfMemoryError the bitmap stays null and drawn keeps its previous value.
                System.gc();
                // RGB_565 has no alpha channel.
                pageBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                        Config.RGB_565);
                bitmapVersion++;
            } catch (OutOfMemoryError e) {
                Logger.e(e);
                pageBitmap = null;
                return;
            }
            pageBitmap.eraseColor(Color.WHITE);
        }

        Canvas canvas = new Canvas(pageBitmap);
        // Mode 2 is a plain colour fill; other modes draw the image from loadBackground, and if
        // that image fails to load the bitmap keeps its earlier pixels, white for a fresh one.
        if (settings.getBackgroundMode() == 2) {
            pageBitmap.eraseColor(settings.getBackgroundColor());
        } else {
            //绘制后台背景
            backgroundBitmap = loadBackground(context);
            if (!BitmapUtils.isBitmapNullOrRecycled(backgroundBitmap)) {
                drawTiled(context, canvas, backgroundBitmap, bitmapWidth, bitmapHeight, null);
            }
        }
        drawn = true;
    }

    /**
     * 铺平画布 <br/>
     *
     * @param width
     * @param height
     * @return void
     */
    public void drawTiled(Context context, Canvas canvas, Bitmap textBackBitmap, int width, int height, Paint paint) {
        if (canvas == null || textBackBitmap == null) {
            return;
        }

        // That one image asset is stretched over the whole canvas; every other image is tiled from
        // the top-left corner.
        if (isImageBackground()) {
            canvas.drawBitmap(textBackBitmap, null, new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        } else {
            int T_W, T_H;
            T_W = textBackBitmap.getWidth();
            T_H = textBackBitmap.getHeight();
            int repeatX, repeatY;
            // Ceiling division: width 1080 with 256-pixel tiles gives 4 remainder 56, so 5
            // columns, and the last column overhangs and is clipped.
            if (width % T_W == 0) {
                repeatX = width / T_W;
            } else {
                repeatX = width / T_W + 1;
            }

            if (height % T_H == 0) {
                repeatY = height / T_H;
            } else {
                repeatY = height / T_H + 1;
            }
            for (int i = 0; i < repeatY; i++) {
                for (int j = 0; j < repeatX; j++) {
                    canvas.drawBitmap(textBackBitmap, j * T_W, i * T_H, paint);
                }
            }
        }
    }

    /**
     * Returns the cached bitmap while the setting's path is unchanged and the bitmap is live;
     * otherwise decodes the asset at that path, or keeps the old bitmap if opening fails.
     */
    public Bitmap loadBackground(Context context) {
        String path = settings.getBackgroundImage();

        if (imagePath != null && imagePath.equals(path) && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            return backgroundBitmap;
        } else {
            try {

                // Opened before the old bitmap is recycled, so a missing asset throws here and the
                // previous image and path stay as they were.
                InputStream is = context.getAssets().open(path);

                if (!BitmapUtils.isBitmapNullOrRecycled(backgroundBitmap)) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }

                // If decoding returns null, the path is still recorded, but the null fails the
                // cache check, so the next call tries again.
                backgroundBitmap = BitmapFactory.decodeStream(is);
                imagePath = path;
            } catch (Throwable e) {
                Logger.e(e);
            }
            return backgroundBitmap;
        }
    }

    /**
     * 绘制页面背景
     *
     * @param canvas
     * @return void
     */
    public void drawPage(Canvas canvas) {
        // Nothing is drawn until createPageBitmap has finished at least once.
        if (!drawn) return;

        if (settings.getBackgroundMode() == 2) {
            canvas.drawColor(settings.getBackgroundColor());
        } else {
            if (!BitmapUtils.isBitmapNullOrRecycled(pageBitmap)) {
                // Turning 270 degrees about (w/2, w/2) lays the portrait bitmap exactly over a
                // landscape canvas: a 1080x1920 bitmap covers 0..1920 by 0..1080.
                if (canvas.getWidth() > canvas.getHeight()) {// 横屏
                    canvas.save();
                    canvas.rotate(270, pageBitmap.getWidth() / 2, pageBitmap.getWidth() / 2);
                    canvas.drawBitmap(pageBitmap, 0, 0, null);
                    canvas.restore();
                } else {
                    canvas.drawBitmap(pageBitmap, 0, 0, null);
                }
            }
        }
    }

    /**
     * 绘制页面背景的指定区域
     *
     * @param canvas
     * @return void
     */
    public void drawPageRegion(Canvas canvas, Rect region) {
        if (!BitmapUtils.isBitmapNullOrRecycled(pageBitmap)) {
            if (canvas.getWidth() > canvas.getHeight()) {// 横屏
                canvas.save();
                // Maps the landscape region into bitmap coordinates for the rotated canvas, as
                // (H-bottom, left, H-top, right); with canvas height 1080, region
                // (100,200,300,400) becomes (680,100,880,300), used as both source and target.
                Rect rect = new Rect(canvas.getHeight() - region.bottom, region.left, canvas.getHeight() - region.bottom
                    + region.height(), region.right);
                canvas.rotate(270, pageBitmap.getWidth() / 2, pageBitmap.getWidth() / 2);
                canvas.drawBitmap(pageBitmap, rect, rect, null);
                canvas.restore();
            } else {
                canvas.drawBitmap(pageBitmap, region, region, null);
            }
        }
    }

    /**
     * @return the pageBitmap
     */
    public long getBitmapVersion() {
        return bitmapVersion;
    }

    /**
     * Returns the shared bitmap itself, which is null before the first createPageBitmap or after a
     * failed allocation.
     */
    public Bitmap getPageBitmap() {
        return pageBitmap;
    }

    /**
     * 绘制页面 <br/>
     *
     * @return void
     */
    public void drawPageContent(TextPage page, Paint paint, boolean rotation) {
        if (page == null) {
            return;
        }

        // Draws onto the shared page bitmap itself, so the text stays part of it until the next
        // createPageBitmap paints over it.
        Canvas canvas = new Canvas(pageBitmap);
        canvas.save();
        // A 90-degree turn about the same pivot undoes the 270-degree turn in drawPage, so content
        // laid out for a landscape view ends up upright on screen.
        if (rotation)
            canvas.rotate(90, pageBitmap.getWidth() / 2, pageBitmap.getWidth() / 2);

        // Page mode 1 offsets the text by the curl helper's clamped box left and its top; other
        // modes use offset 0.
        if (settings.getPageMode() == 1) {
            page.drawPage(canvas, PageCurlHelper.clampDistance(PageCurlHelper.getBoxBounds().left),
                    PageCurlHelper.getBoxBounds().top, paint);
        } else {
            page.drawPage(canvas, 0, paint);
        }

        canvas.restore();
    }

    /**
     * 判断背景是不是图片
     */
    public boolean isImageBackground() {
        // Only this one asset path counts as an image background, which drawTiled stretches
        // instead of tiling.
        return "TextBackImage/1/image.jpg".equals(settings.getBackgroundImage());
    }

}
