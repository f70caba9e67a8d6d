/*
 * Frame layout hosting one content view that the user drags rightward from the left edge to
 * uncover a separately supplied behind view, which is drawn faded and shifted behind it.
 * SlidingDragCallback updates the package-visible fields slideOffset, contentLeft, behindOffset
 * and fadeMatrix during drags. onLayout places the content at the dragged position, and drawChild
 * paints the behind view into the uncovered strip. Settle animations advance through
 * computeScroll, and on attach the layout posts OpenSlidingTask unless auto-open is disabled.
 * Nothing slides until setContentView supplies the content.
 */
package com.baidu.shucheng91.view.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class SlidingFrameLayout extends FrameLayout {
    /**
     * Fraction of its width that the content is slid right, from 0 to 1.
     */
    float slideOffset;
    View contentView;
    /**
     * True only while onLayout runs, so requestLayout calls caused by positioning the child are
     * swallowed instead of starting another layout pass.
     */
    private boolean inLayout;
    int contentLeft;
    int contentTop;
    int behindOffset;
    /**
     * Held weakly so this layout does not keep the behind view alive; it is cleared if drawing
     * that view throws.
     */
    private WeakReference<View> behindViewRef;
    /**
     * Brightness scale of the behind view at offset 0; setFadeDegree keeps it within 0 to 1.
     */
    float fadeDegree;
    /**
     * Set once onClosed has been sent, so that callback is not repeated.
     */
    boolean openNotified;
    Paint fadePaint; // fade paint
    SlidingListener slidingListener;
    ViewDragHelper dragHelper;
    private Drawable shadowDrawable; //the drawable of shadow
    private int shadowWidth; // shadow width
    private boolean autoOpenDisabled; // whether the sliding is not opened automatically when attached
    /**
     * Offset above which a release with zero horizontal velocity settles at full width instead of
     * 0.
     */
    float openThreshold;
    /**
     * A 4x5 ColorMatrix in which setColor rewrites indices 0, 6 and 12, the red, green and blue
     * scales, leaving alpha untouched.
     */
    float[] fadeMatrix = {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    };
    /**
     * Fraction of the layout width by which the behind view is shifted left at offset 0.
     */
    float behindMovePercent;
    /**
     * When false, the next gesture is not intercepted; the first non-move event seen sets it back
     * to true.
     */
    private boolean nextSlidingActionEnabled;
    private boolean slidingEnabled;

    public SlidingFrameLayout(Context context) {
        super(context);
        fadeDegree = 0.33f;
        openNotified = false;
        fadePaint = new Paint();
        openThreshold = 0.5f;
        behindMovePercent = 0.33f;
        nextSlidingActionEnabled = true;
        slidingEnabled = true;
        initDragHelper(context);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadeDegree = 0.33f;
        openNotified = false;
        fadePaint = new Paint();
        openThreshold = 0.5f;
        behindMovePercent = 0.33f;
        nextSlidingActionEnabled = true;
        slidingEnabled = true;
        initDragHelper(context);
    }

    public SlidingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fadeDegree = 0.33f;
        openNotified = false;
        fadePaint = new Paint();
        openThreshold = 0.5f;
        behindMovePercent = 0.33f;
        nextSlidingActionEnabled = true;
        slidingEnabled = true;
        initDragHelper(context);
    }

    public void setBehindView(View behindView) {
        behindViewRef = new WeakReference<>(behindView);
    }

    public void setBehindMovePercent(float percent) {
        behindMovePercent = percent;
    }

    public void setNextSlidingActionEnable(boolean b) {
        nextSlidingActionEnabled = b;
    }

    public void setSlidingEnable(boolean b) {
        slidingEnabled = b;
    }

    private void initDragHelper(Context context) {
        dragHelper = ViewDragHelper.create(this, new SlidingDragCallback(this));
        // Velocity limits scale with screen density: 400 dp/s minimum and 800 dp/s maximum, for
        // example 1200 and 2400 px/s at density 3.
        float f = (400.0F * getResources().getDisplayMetrics().density);
        dragHelper.setMinVelocity(f);
        dragHelper.setMaxVelocity(2.0F * f);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t,
                            int r, int b) {
        inLayout = true;
        if (contentView != null) {
            // The position comes from the drag state rather than the l and t arguments, so a
            // relayout keeps the content where it was dragged; other children are not laid out.
            contentView.layout(contentLeft, contentTop, contentView.getMeasuredWidth()
                    + contentLeft, contentTop + contentView.getMeasuredHeight());
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout)
            super.requestLayout();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child,
                                long drawingTime) {
        boolean drawContent = child == contentView;
        // The behind view is painted before the content only when some of it is uncovered and a
        // drag or settle is in progress, that is, the helper is not idle.
        if (slideOffset > 0.0F && drawContent && dragHelper.getViewDragState() != 0)
            drawBehindView(canvas);
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The shadow is drawn for every child, as a strip shadowWidth wide just left of the
        // child's left edge.
        if (shadowDrawable != null && shadowWidth > 0) {
            int left = child.getLeft() - shadowWidth;
            shadowDrawable.setBounds(left, 0, child.getLeft(), child.getHeight());
            shadowDrawable.draw(canvas);
        }
        return result;
    }

    final void setColor(float f) {
        fadeMatrix[0] = f;
        fadeMatrix[6] = f;
        fadeMatrix[12] = f;
    }

    /**
     * draw layout behind
     *
     * @param canvas the canvas for draw behind view
     */
    private void drawBehindView(Canvas canvas) {
        int height = canvas.getHeight();
        // The layer is clipped to the strip from 0 to contentLeft, so only the uncovered area
        // shows the behind view, and fadePaint's colour filter darkens it when the layer is merged
        // back.
        canvas.saveLayer(0.0F, 0.0F, contentLeft, height, fadePaint, 0x1f);
        // behindOffset is zero or negative, so the behind view slides in from the left as the
        // offset grows.
        canvas.translate((float) behindOffset, 0.0F);
        View behindView = null;
        if (behindViewRef != null) {
            behindView = behindViewRef.get();
        }
        if (behindView != null) {
            try {
                behindView.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
                behindViewRef = null;
                System.gc();
            }
        }
        canvas.restore();
    }

    public void setFadeDegree(float degree) {
        // Out-of-range values throw rather than being clamped.
        if (degree > 1F || degree < 0F) {
            throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
        }
        fadeDegree = degree;
    }

    /**
     * set the shadow drawable res id
     *
     * @param resId The shadow drawable resource id
     */
    public void setShadowDrawable(int resId) {
        setShadowDrawable(getContext().getResources().getDrawable(resId));
    }

    /**
     * set the shadow drawable
     *
     * @param drawable The shadow drawable
     */
    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    /**
     * set the width res id of shadow
     *
     * @param widthResId The width res id of shadow
     */
    public void setShadowWidthRes(int widthResId) {
        setShadowWidth((int) getResources().getDimension(widthResId));
    }

    /**
     * set the the width of shadow
     *
     * @param width The width of the shadow
     */
    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle animation one step, and frames keep being requested until
        // it reports it is done.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    public void smoothSlideTo(int x, int y) {
        if (dragHelper != null && contentView != null) {
            dragHelper.smoothSlideViewTo(contentView, x, y);
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener gets onOpened on every attach, before any slide happens.
        if (slidingListener != null) {
            slidingListener.onOpened();
        }
        if (!autoOpenDisabled) {
            post(new OpenSlidingTask(this));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        boolean result;
        // With sliding disabled, touch handling is left entirely to FrameLayout.
        if (!slidingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // While suppressed, move events pass through untouched, and the first other event re-arms
        // sliding, so one gesture is skipped.
        if (!nextSlidingActionEnabled) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return super.onInterceptTouchEvent(event);
            }
            nextSlidingActionEnabled = true;
            return super.onInterceptTouchEvent(event);
        }
        result = false;
        try {
            // An ArrayIndexOutOfBoundsException from the drag helper is swallowed and treated as
            // not intercepting.
            result = dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, so the drag helper keeps receiving the rest of the
        // gesture.
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void setAutoOpenDisabled(boolean auto) {
        autoOpenDisabled = auto;
    }

    public void setSlidingListener(SlidingListener listener) {
        slidingListener = listener;
    }

    protected void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    /**
     * Replaces all children with v, which becomes the only view dragged and laid out.
     */
    public void setContentView(View v) {
        contentView = v;
        removeAllViews();
        addView(v);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        int version = Build.VERSION.SDK_INT;
        // On API 20 and later, the top system inset is zeroed before children see it, while the
        // left, right and bottom insets are kept.
        if (version >= 20) {
            return super.dispatchApplyWindowInsets(insets.replaceSystemWindowInsets(
                    insets.getSystemWindowInsetLeft(),
                    0,
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom()
            ));
        }
        return super.dispatchApplyWindowInsets(insets);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        int version = Build.VERSION.SDK_INT;
        // On API 19, the top inset is dropped in the same way by editing the passed Rect before it
        // is forwarded.
        if (version == 19) {
            insets.top = 0;
        }

        return super.fitSystemWindows(insets);
    }
}
