package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.shucheng91.bookread.pdf.LinkInfo;
import com.baidu.shucheng91.common.ScreenSize;
import com.baidu.shucheng91.common.SizeInfo;

import java.util.concurrent.Future;

/**
 * One page of the PDF viewer. The whole page is rendered once at the size that fits the parent
 * (LinkLoadTask); when the reader zooms in, the visible part is rendered again at the zoomed size
 * (RenderPageCallable) and shown over it. Subclasses supply the pixels and the link areas.
 */
public abstract class PageView extends ViewGroup {
    final Context context;
    private final SizeInfo parentSize;
    /**
     * Bound to the thread that builds the view.
     */
    final Handler handler = new Handler();

    /** The page shown, -1 for none. */
    protected int pageIndex = -1;
    /** The page's size in view pixels at zoom 1, where it just fits the parent. */
    ScreenSize pageSize;
    /** View pixels per page unit at zoom 1. */
    float zoom = 1f;
    /** The whole page at pageSize. */
    Bitmap bitmap;
    ImageView pageImage;
    ProgressBar progressBar;
    LinkInfo[] links;
    RectF[] searchRects;
    boolean showLinks;
    boolean overlaysHidden;
    Paint overlayPaint;
    HighlightView highlightView;
    /** Size the page was last rendered at for the zoomed patch, and the area the overlay covers. */
    ScreenSize renderedSize;
    Rect bounds;

    private PageContainer patchContainer;
    private PageImageView patchImage;
    private AsyncTask<Void, Void, LinkInfo[]> loadTask;
    private Future<?> patchTask;

    public PageView(Context context) {
        this(context, (SizeInfo) null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.parentSize = null;
        init();
    }

    public PageView(Context context, SizeInfo parentSize) {
        super(context);
        this.context = context;
        this.parentSize = parentSize;
        init();
    }

    private void init() {
        setBackgroundColor(0xFFFFFFFF);
        pageImage = new ImageView(context);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageImage);
        patchContainer = new PageContainer(context);
        patchImage = new PageImageView(context);
        patchImage.setScaleType(ImageView.ScaleType.FIT_XY);
        patchContainer.addView(patchImage);
        addView(patchContainer);
        highlightView = new HighlightView(this, context);
        addView(highlightView);
    }

    /**
     * Renders the part patchX, patchY, patchWidth x patchHeight of the page drawn at sizeX x sizeY
     * into the bitmap.
     */
    protected abstract void drawPageBitmap(Bitmap bitmap, int sizeX, int sizeY, int patchX, int patchY,
            int patchWidth, int patchHeight);

    protected abstract LinkInfo[] getLinkInfo();

    public int getPage() {
        return pageIndex;
    }

    /**
     * Falls back to the screen size while the parent size is missing or zero.
     */
    private SizeInfo getParentSize() {
        if (parentSize != null && parentSize.width > 0 && parentSize.height > 0) {
            return parentSize;
        }
        return ScreenSize.current();
    }

    /**
     * Shows an empty page of the parent's size while the page's own size is loaded.
     */
    public void showPlaceholder(int page) {
        stopTasks();
        pageIndex = page;
        SizeInfo parent = getParentSize();
        // Parent-sized at zoom 1 until setPage gives the real page size.
        pageSize = new ScreenSize(parent.width, parent.height);
        zoom = 1f;
        links = null;
        pageImage.setImageBitmap(null);
        clearPatch();
        requestLayout();
    }

    /**
     * Shows a page whose size in page units is size: it is fitted to the parent and rendered.
     */
    public void setPage(int page, ScreenSize size) {
        stopTasks();
        pageIndex = page;
        if (size == null || size.width <= 0 || size.height <= 0) {
            // A missing or empty size falls back to the screen size, so the zoom never divides by
            // zero.
            size = ScreenSize.current();
        }
        SizeInfo parent = getParentSize();
        // Fits the page inside the parent and keeps its shape. A 612 x 792 page in 1080 x 1920
        // takes the smaller of 1.76 and 2.42, about 1080 x 1397.
        zoom = Math.min((float) parent.width / size.width, (float) parent.height / size.height);
        // At least 1 pixel each way, since a bitmap cannot have a zero side.
        pageSize = new ScreenSize(Math.max(1, (int) (size.width * zoom)), Math.max(1, (int) (size.height * zoom)));
        links = null;
        clearPatch();
        // The bitmap is reused when its size matches. Otherwise it is taken out of pageImage
        // before it is recycled, so a recycled bitmap is never drawn.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != pageSize.width
                || bitmap.getHeight() != pageSize.height) {
            pageImage.setImageBitmap(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(pageSize.width, pageSize.height, Bitmap.Config.ARGB_8888);
        }
        // stopTasks above cancelled any earlier task, so each setPage starts one task of its own.
        loadTask = new LinkLoadTask(this, pageSize.width, pageSize.height);
        loadTask.execute();
        requestLayout();
    }

    /**
     * Renders the visible part again at the zoomed size, when the page is shown larger than
     * pageSize; else drops the zoomed part.
     */
    public void updatePatch() {
        int width = getWidth();
        int height = getHeight();
        // The zoomed part is rendered only when the view is larger than pageSize both ways; up to
        // that size the whole-page bitmap is enough.
        if (pageIndex < 0 || pageSize == null || width <= pageSize.width || height <= pageSize.height) {
            clearPatch();
            return;
        }
        View parent = (View) getParent();
        // The part of this view inside the parent, in this view's coordinates: a view at left -500
        // in a 1080-wide parent gives x 500 to 1580.
        Rect patch = new Rect(0, 0, parent.getWidth(), parent.getHeight());
        if (!patch.intersect(getLeft(), getTop(), getRight(), getBottom())) {
            // When the page is entirely outside the parent, the current patch is kept.
            return;
        }
        patch.offset(-getLeft(), -getTop());
        ScreenSize size = new ScreenSize(width, height);
        RenderRequest request = new RenderRequest(pageIndex, size, patch);
        // Same zoomed size and same visible part as the current request, so nothing new is
        // rendered.
        if (size.equals(renderedSize) && patchImage.getTag() instanceof RenderRequest
                && patch.equals(((RenderRequest) patchImage.getTag()).bounds)) {
            return;
        }
        if (patchTask != null) {
            // cancel(false) does not interrupt a render that is already running.
            patchTask.cancel(false);
        }
        // Each request gets a new bitmap of exactly the patch size.
        Bitmap patchBitmap = Bitmap.createBitmap(patch.width(), patch.height(), Bitmap.Config.ARGB_8888);
        // The tag is set before submitting, so this request is the current one when the result
        // arrives and when the patch is laid out.
        patchImage.setTag(request);
        patchImage.requestLayout();
        patchTask = RenderExecutor.getExecutor().submit(new RenderPageCallable(this, patch, patchBitmap, size,
                patchImage, new Rect(0, 0, width, height), request));
    }

    private void clearPatch() {
        if (patchTask != null) {
            patchTask.cancel(false);
            patchTask = null;
        }
        patchImage.setTag(null);
        patchImage.setImageBitmap(null);
        renderedSize = null;
        bounds = null;
    }

    /**
     * The progress bar goes with the task that showed it.
     */
    private void stopTasks() {
        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }
        if (progressBar != null) {
            removeView(progressBar);
            progressBar = null;
        }
    }

    /**
     * Stops rendering and frees the bitmaps; the view shows nothing until setPage.
     */
    public void release() {
        // Tasks stop before the bitmaps are freed. The page bitmap is taken out of pageImage
        // before it is recycled.
        stopTasks();
        clearPatch();
        pageImage.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        pageIndex = -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified size uses the page size, or the parent size before any page is set.
        SizeInfo base = pageSize != null ? pageSize : getParentSize();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? base.width
                : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? base.height
                : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (progressBar != null) {
            // Measured at its own size so that onLayout can centre it.
            progressBar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // All three children cover the whole view; the zoomed image is placed inside
        // patchContainer.
        pageImage.layout(0, 0, width, height);
        patchContainer.layout(0, 0, width, height);
        highlightView.layout(0, 0, width, height);
        if (progressBar != null) {
            int w = progressBar.getMeasuredWidth();
            int h = progressBar.getMeasuredHeight();
            progressBar.layout((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        }
    }
}
