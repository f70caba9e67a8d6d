package com.baidu.shucheng91.common.widget.pagedview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pages, each as wide as the view, from a {@link PagedViewAdapter}. A swipe moves to
 * the next or previous page (a slow short one springs back); {@link #scrollToPage} moves in code.
 */
public class PagedView extends ViewGroup {

    /**
     * Length of the animated snap to a page.
     */
    private static final int SNAP_DURATION = 300;

    private PagedViewAdapter adapter;
    private PagedViewListener listener;
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private int currentPage;
    private float lastX;
    private float downX;
    private boolean dragging;
    private final DataSetObserver observer = new AdapterObserver(this);

    public PagedView(Context context) {
        this(context, null);
    }

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // A fling needs four times the platform's minimum fling speed, so only a fast swipe
        // overrides the nearest-page rule.
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
    }

    public void setOnPageChangeListener(PagedViewListener listener) {
        this.listener = listener;
    }

    public PagedViewAdapter getAdapter() {
        return adapter;
    }

    /** Shows the pages of adapter (none for null), page first. */
    public void setAdapter(PagedViewAdapter adapter, int page) {
        if (this.adapter != null) {
            // The old adapter must stop rebuilding this view once it is replaced.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
        // Clamped against the new adapter's count; no listener call is made for this change of
        // page.
        currentPage = clamp(page);
        // Stops a running snap so it cannot carry the view off the new page; before layout the
        // width is 0, and onLayout repeats the jump.
        scroller.forceFinished(true);
        scrollTo(currentPage * getWidth(), 0);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    /** Moves to page, with an animation once the view is laid out. */
    public void scrollToPage(int page) {
        page = clamp(page);
        int oldPage = currentPage;
        currentPage = page;
        int dx = page * getWidth() - getScrollX();
        // Before layout (width 0), or when already in place, the view jumps without animation.
        if (getWidth() > 0 && dx != 0) {
            scroller.startScroll(getScrollX(), 0, dx, 0, SNAP_DURATION);
            invalidate();
        } else {
            scrollTo(page * getWidth(), 0);
        }
        // The listener is told only of a real change, and at the start of the animation, not at
        // its end.
        if (oldPage != page && listener != null) {
            listener.onPageChanged(this, oldPage, page);
        }
    }

    public void showNextPage() {
        scrollToPage(currentPage + 1);
    }

    public void showPreviousPage() {
        scrollToPage(currentPage - 1);
    }

    private int clamp(int page) {
        int count = getPageCount();
        // With 5 pages, 7 gives 4 and -2 gives 0; with no pages every request gives 0.
        return count == 0 ? 0 : Math.max(0, Math.min(page, count - 1));
    }

    final void populate() {
        removeAllViews();
        int count = getPageCount();
        for (int i = 0; i < count; i++) {
            // No view is passed back for reuse, so every page is built anew on each populate.
            View page = adapter.getView(i, null, this);
            if (page != null) {
                // addView throws for a view that still has a parent, so a page kept by the adapter
                // is detached first.
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                addView(page);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Page i spans i * width to (i + 1) * width: at width 720, page 2 is at 1440..2160,
            // shown when scrollX is 1440.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // Only when no snap is running, so a relayout neither cuts an animation short nor leaves
        // the page off after a width change.
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps drawing frames until the scroller reports it is done.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            // A touch during a running snap is taken at once, before the children see a move.
            dragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            // A drag starts only past the touch slop and with more than one page; lastX restarts
            // so the page does not jump by the slop.
            if (!dragging && Math.abs(ev.getX() - downX) > touchSlop && getPageCount() > 1) {
                dragging = true;
                lastX = ev.getX();
            }
            break;
        default:
            dragging = false;
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            downX = lastX = ev.getX();
            dragging = true;
            // Claiming the down makes the moves and the up come here.
            return true;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                // Keeps the drag between the first and last page; with 0 or 1 page max is 0.
                int max = Math.max(0, (getPageCount() - 1) * getWidth());
                // Finger moving left (x falling) raises scrollX, showing later pages.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, max)), 0);
                lastX = ev.getX();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            // The tracker is released at each up or cancel; the next event obtains a new one.
            velocityTracker.recycle();
            velocityTracker = null;
            dragging = false;
            // At least 1 so the divisions below cannot divide by zero before layout.
            int width = Math.max(1, getWidth());
            // Nearest page: at width 720, scrollX 1000 gives (1000 + 360) / 720 = 1, and scrollX
            // 1100 gives 2.
            int target = (getScrollX() + width / 2) / width;
            // Positive velocity is a finger moving right, towards the earlier page: from scrollX
            // 1000 at width 720, a right fling gives page 1, a left fling page 2.
            if (velocity > minFlingVelocity) {
                target = getScrollX() / width;
            } else if (velocity < -minFlingVelocity) {
                target = getScrollX() / width + 1;
            }
            scrollToPage(target);
            return true;
        default:
            return true;
        }
    }

    /** Rebuilds the pages when the adapter's data change. */
    static class AdapterObserver extends DataSetObserver {
        final PagedView view;

        AdapterObserver(PagedView view) {
            this.view = view;
        }

        @Override
        public void onChanged() {
            // The count may have shrunk, so the current page is clamped again after the rebuild.
            view.populate();
            view.scrollToPage(view.getCurrentPage());
        }

        @Override
        public void onInvalidated() {
            view.populate();
            view.scrollToPage(view.getCurrentPage());
        }
    }
}
