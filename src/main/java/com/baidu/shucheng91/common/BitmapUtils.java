package com.baidu.shucheng91.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.textpanel.page.PageImage;
import com.baidu.shucheng91.bookread.text.textpanel.page.TextPage;
import com.baidu.shucheng91.setting.ReadSettingSnapshot;
import com.baidu.shucheng91.setting.ReadSettings;
import com.nd.android.pandareaderlib.d.b.StoragePaths;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.InputStream;

/**
 * Bitmap and drawable helpers: checks for recycled bitmaps, conversions between bitmaps and
 * drawables, sizes of images, the cover swatches of the colour schemes, and the pictures that
 * stand in the text of a chapter.
 */
public class BitmapUtils {

    /** Height of the text area that a picture of a chapter may fill, set before it is laid out. */
    private static int pageHeight;

    public static boolean isBitmapNullOrRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /** True for null, and for a bitmap drawable whose bitmap is gone or recycled. */
    public static boolean isDrawableNullOrRecycled(Drawable drawable) {
        return drawable == null || isDrawableRecycled(drawable);
    }

    /** True only for a bitmap drawable whose bitmap is gone or recycled. */
    public static boolean isDrawableRecycled(Drawable drawable) {
        // Other drawable types never count as recycled.
        return drawable instanceof BitmapDrawable
                && isBitmapNullOrRecycled(((BitmapDrawable) drawable).getBitmap());
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (!isBitmapNullOrRecycled(bitmap)) {
            bitmap.recycle();
        }
    }

    /** Detaches the drawable from its view and recycles its bitmap, if it has one. */
    public static void recycleDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        // The callback is cleared first, so the drawable no longer invalidates the view that held
        // it.
        drawable.setCallback(null);
        if (drawable instanceof BitmapDrawable) {
            recycleBitmap(((BitmapDrawable) drawable).getBitmap());
        }
    }

    /** Frees the bitmap of a drawable resource once no screen shows it any more. */
    public static void recycleDrawableById(int resId) {
        try {
            // Drawables made from the same resource share one bitmap, so this frees it for every
            // user of resId.
            recycleDrawable(ApplicationInit.appContext.getResources().getDrawable(resId));
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static void clearCallbacks(Drawable drawable) {
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        // A recycled bitmap gives null rather than a drawable that can't be drawn.
        return isBitmapNullOrRecycled(bitmap) ? null : toBitmapDrawable(bitmap);
    }

    public static BitmapDrawable toBitmapDrawable(Bitmap bitmap) {
        return bitmap == null ? null
                : new BitmapDrawable(ApplicationInit.appContext.getResources(), bitmap);
    }

    /**
     * The bitmap of a bitmap drawable, or the drawable drawn at its own size (1 x 1 pixel when it
     * has none). Null for null.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // This is the drawable's own bitmap, not a copy, so recycling it breaks the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Colours and shapes report an intrinsic size of -1. Example: a colour drawable becomes a
        // 1 x 1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap a state list shows in the union of the two state sets. */
    public static Bitmap selectStateBitmap(StateListDrawable drawable, int[] states, int[] moreStates) {
        int[] all = new int[states.length + moreStates.length];
        System.arraycopy(states, 0, all, 0, states.length);
        System.arraycopy(moreStates, 0, all, states.length, moreStates.length);
        // The state stays set on the drawable afterwards. Neither array may be null.
        drawable.setState(all);
        return toBitmap(drawable.getCurrent());
    }

    /** The bitmap cut to an oval (a circle for a square) of the given size. */
    public static Bitmap createRoundedBitmap(Bitmap source, int width, int height) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is not scaled. It is drawn at its own pixel size from the top left, and its
        // edge pixels fill anything beyond it.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawOval(new RectF(0, 0, width, height), paint);
        return output;
    }

    /** Size in pixels that a drawable resource is shown at. */
    public static ScreenSize getResourceSize(int resId) {
        Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
        // Either value is -1 when the resource has no intrinsic size.
        return new ScreenSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /** Size in pixels of an image file, read without decoding it; 0 x 0 when it can't be read. */
    public static ScreenSize getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read and nothing is decoded. A failed read leaves -1, hence the max
        // with 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new ScreenSize(Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    /** A cover image of the assets (or, failing that, of a file path); null when neither loads. */
    public static Drawable loadAssetCover(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream in = null;
        // Asset paths have no leading slash: "/covers/a.jpg" opens "covers/a.jpg".
        try {
            in = ApplicationInit.appContext.getAssets().open(path.startsWith("/") ? path.substring(1) : path);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Reached only when the asset can't be opened. A bad asset decodes to null without an
            // exception and so is not retried from storage.
            bitmap = BitmapFactory.decodeFile(StoragePaths.resolvePath(path));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        }
        return toDrawable(bitmap);
    }

    /**
     * The cover of a colour scheme: its picture for a picture scheme, otherwise its background
     * with lines in its text colour, at the cover size of the scheme list.
     */
    public static Drawable createCoverDrawable(ReadSettingSnapshot scheme) {
        if (scheme.getKind() == ReadSettingSnapshot.kindImage()) {
            // A picture that fails to load falls through to the drawn swatch.
            Drawable picture = loadAssetCover(scheme.getImagePath());
            if (picture != null) {
                return picture;
            }
        }
        int[] size = ReadSettings.getInstance().useAlternateCoverSize()
                ? ReadSettings.getAlternateCoverSize() : ReadSettings.getCoverSize();
        // size[0] is the width and size[1] the height.
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(scheme.getBackgroundColor());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(scheme.getTextColor());
        // Example: a height of 120 gives 3 px lines. The width never goes below 1.
        paint.setStrokeWidth(Math.max(1f, size[1] / 40f));
        float margin = size[0] / 6f;
        // Five lines at each sixth of the height, inset by a sixth of the width. For 90 x 120: y =
        // 20 to 100, x = 15 to 75.
        for (int i = 1; i <= 5; i++) {
            float y = size[1] * i / 6f;
            canvas.drawLine(margin, y, size[0] - margin, y, paint);
        }
        return toBitmapDrawable(bitmap);
    }

    /**
     * The "add a scheme" button: a plus sign over the given background (light grey when null), at
     * the given size.
     */
    public static Drawable createAddButtonDrawable(int width, int height, Drawable background) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.rgb(0xE6, 0xE6, 0xE6));
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x88, 0x88, 0x88));
        // Example: 80 x 100 gives arms of 20, a plus 40 px across and a stroke of 5 (never below
        // 2).
        float arm = Math.min(width, height) / 4f;
        paint.setStrokeWidth(Math.max(2f, arm / 4f));
        canvas.drawLine(width / 2f - arm, height / 2f, width / 2f + arm, height / 2f, paint);
        canvas.drawLine(width / 2f, height / 2f - arm, width / 2f, height / 2f + arm, paint);
        return toBitmapDrawable(bitmap);
    }

    /** Folder of the pictures of one chapter of a book, under the app's temp folder. */
    public static String getStorageDir(String book, String chapter) {
        // A null book or chapter gives an empty path segment.
        return StoragePaths.resolvePath("/temp/image/" + safeName(book) + "/" + safeName(chapter));
    }

    private static String safeName(String name) {
        // Characters that aren't allowed in file names become "_". This means "a/b" and "a_b"
        // share one folder.
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static void setPageHeight(int height) {
        // Shared by all readers in the process. 0 or less means the screen height is used instead.
        pageHeight = height;
    }

    /**
     * Loads a picture of a chapter scaled to fit the screen width and the page height, never
     * enlarged. Null when it can't be loaded.
     */
    private static Bitmap loadChapterImage(String name, String book, String chapter) {
        File file = new File(getStorageDir(book, chapter), name);
        if (!file.isFile()) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            Logger.e(e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int maxWidth = ScreenSize.current().width;
        int maxHeight = pageHeight > 0 ? pageHeight : ScreenSize.current().height;
        // The smaller ratio wins, capped at 1. Example: 1440 x 900 with width 1080 and page 1600
        // gives 0.75, which is 1080 x 675.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(),
                (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap may hand back the source itself, which must then stay alive.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /** Height the picture of a chapter takes on the page; 0 when it can't be loaded. */
    public static int getBitmapHeight(String name, String book, String chapter) {
        // The whole picture is decoded and scaled just to measure it, so the height matches what
        // drawImage places.
        Bitmap bitmap = loadChapterImage(name, book, chapter);
        if (bitmap == null) {
            return 0;
        }
        int height = bitmap.getHeight();
        bitmap.recycle();
        return height;
    }

    /**
     * Places the picture of a chapter on the page, centred, with its top at y, and returns the
     * height it takes. When measureOnly is set the picture is only measured.
     */
    public static int drawImage(TextPage page, PageImage image, Paint paint, float y,
                                boolean measureOnly) {
        Bitmap bitmap = loadChapterImage(image.getText(), image.getSubText(), image.getExtraText());
        if (bitmap == null) {
            return 0;
        }
        // Height after scaling, so measuring and drawing agree.
        int height = bitmap.getHeight();
        if (measureOnly) {
            bitmap.recycle();
        } else {
            // Centred on the screen width. A picture as wide as the screen starts at x = 0.
            image.setPosition((ScreenSize.current().width - bitmap.getWidth()) / 2f, y);
            // The bitmap now belongs to the image and is not recycled here.
            image.setBitmap(bitmap);
            page.getRenderer().addImage(image);
        }
        return height;
    }
}
