package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Shows the adapter's pages one at a time with their neighbours beside them: dragging or flinging
 * past half the screen turns the page, two fingers zoom (up to 5 times) and a zoomed page can be
 * panned. When it comes to rest, the page renders its visible part at the zoomed size.
 */
public class ReaderView extends AdapterView<Adapter> implements GestureDetector.OnGestureListener, ZoomListener,
        Runnable {
    /**
     * Pixels between the current page and each neighbour.
     */
    private static final int GAP = 20;
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 5.0f;
    /**
     * Length of the slide into place, in milliseconds.
     */
    private static final int SETTLE_TIME = 300;
    /**
     * Minimum sideways fling speed for a page turn, in pixels per second.
     */
    private static final int FLING_TURN_VELOCITY = 1000;

    private Adapter adapter;
    private int current;
    /**
     * Keyed by adapter index; after a layout it holds only the current page and its two
     * neighbours.
     */
    private final SparseArray<View> children = new SparseArray<View>();
    /**
     * Views handed back to the adapter as convertView; empty means the adapter builds a new one.
     */
    private final LinkedList<View> recycled = new LinkedList<View>();
    private ChapterFlagUtil readerListener;
    /**
     * Makes the next layout drop every page view and start again centred at zoom 1.
     */
    private boolean resetLayout;
    private float scale = 1.0f;
    /**
     * Movement waiting for the next layout, added to the current page's place there and then
     * zeroed.
     */
    private int xScroll, yScroll;
    private boolean scaling, touching;
    private final GestureDetector gestureDetector;
    private final TwoFingerGestureDetector scaleDetector;
    private final Scroller scroller;
    /**
     * Scroller position already applied, so each frame adds only the step since the last one.
     */
    private int lastScrollX, lastScrollY;

    public ReaderView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new TwoFingerGestureDetector(context, this);
        scroller = new Scroller(context);
    }

    /** A tap that moved nothing, in view coordinates. */
    protected void onTap(float x, float y) {
    }

    /** The user drags the page. */
    protected void onDocMotion() {
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        reset();
    }

    @Override
    public View getSelectedView() {
        return children.get(current);
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public void setOnReaderListener(ChapterFlagUtil listener) {
        this.readerListener = listener;
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    /**
     * Shows the page at zoom 1; an index outside the pages is ignored.
     */
    public void setDisplayedViewIndex(int index) {
        if (adapter != null && index >= 0 && index < adapter.getCount()) {
            current = index;
            resetLayout = true;
            onMoveToChild(index);
            requestLayout();
        }
    }

    public void moveToNext() {
        setDisplayedViewIndex(current + 1);
    }

    public void moveToPrevious() {
        setDisplayedViewIndex(current - 1);
    }

    /**
     * Drops every page view (and its bitmaps); the pages are built again at the next layout.
     */
    public void reset() {
        for (int i = 0; i < children.size(); i++) {
            release(children.valueAt(i));
        }
        children.clear();
        // Unlike the reset in onLayout, old views are not kept for reuse here.
        recycled.clear();
        removeAllViewsInLayout();
        scroller.forceFinished(true);
        scale = 1.0f;
        xScroll = yScroll = 0;
        requestLayout();
    }

    /**
     * True while the user touches, zooms or the pages still move.
     */
    public boolean isBusy() {
        return touching || scaling || !scroller.isFinished();
    }

    private void onMoveToChild(int index) {
        if (readerListener != null) {
            readerListener.onPageChanged(index);
        }
    }

    private static void release(View view) {
        if (view instanceof PageView) {
            ((PageView) view).release();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The zoom detector sees every event; the gesture detector is skipped while zooming, so a
        // pinch does not also pan or fling.
        scaleDetector.onTouchEvent(event);
        if (!scaling) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            // If a fling or slide is still running, run() settles once it ends.
            if (scroller.isFinished()) {
                settle();
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops any fling or slide, so the finger takes over.
        scroller.forceFinished(true);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onTap(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The distance is previous minus current, so subtracting moves the page with the finger.
        xScroll -= (int) distanceX;
        yScroll -= (int) distanceY;
        requestLayout();
        onDocMotion();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        View cv = children.get(current);
        if (cv == null) {
            return true;
        }
        // A sideways fling with the page's edge in view turns the page.
        if (Math.abs(velocityX) > 2 * Math.abs(velocityY) && Math.abs(velocityX) > FLING_TURN_VELOCITY) {
            if (velocityX < 0 && cv.getRight() <= getWidth() && turnTo(current + 1)) {
                return true;
            }
            if (velocityX > 0 && cv.getLeft() >= 0 && turnTo(current - 1)) {
                return true;
            }
        }
        if (cv.getMeasuredWidth() <= getWidth() && cv.getMeasuredHeight() <= getHeight()) {
            // Nothing to pan: the page settles when the finger lifts.
            return true;
        }
        int[] range = scrollRange(cv);
        lastScrollX = lastScrollY = 0;
        // The fling starts at 0 and the range is relative to the page's present place.
        scroller.fling(0, 0, (int) velocityX, (int) velocityY, range[0], range[1], range[2], range[3]);
        post(this);
        return true;
    }

    @Override
    public boolean onScaleBegin(TwoFingerGestureDetector detector) {
        scaling = true;
        scroller.forceFinished(true);
        return true;
    }

    @Override
    public boolean onScale(TwoFingerGestureDetector detector) {
        float previous = scale;
        // Kept within 1 to 5; at a limit factor is 1 and nothing moves.
        scale = Math.min(Math.max(scale * detector.getScaleFactor(), MIN_SCALE), MAX_SCALE);
        float factor = scale / previous;
        View cv = children.get(current);
        if (cv != null) {
            // Keeps the point between the fingers where it is.
            int focusX = (int) detector.getFocusX() - (cv.getLeft() + xScroll);
            int focusY = (int) detector.getFocusY() - (cv.getTop() + yScroll);
            xScroll += (int) (focusX - focusX * factor);
            yScroll += (int) (focusY - focusY * factor);
            requestLayout();
        }
        return true;
    }

    @Override
    public void onScaleEnd(TwoFingerGestureDetector detector) {
        scaling = false;
    }

    /**
     * Turns to the neighbour when the page was dragged past half the screen; else slides the page
     * back into view.
     */
    private void settle() {
        View cv = children.get(current);
        if (cv == null) {
            return;
        }
        // Left edge past the middle shows the previous page; right edge short of the middle shows
        // the next.
        if (cv.getLeft() > getWidth() / 2 && turnTo(current - 1)) {
            return;
        }
        if (cv.getRight() < getWidth() / 2 && turnTo(current + 1)) {
            return;
        }
        slideIntoView(cv);
    }

    /**
     * Makes a laid out neighbour the displayed page and slides it into place.
     */
    private boolean turnTo(int index) {
        View next = children.get(index);
        // The neighbour must already be laid out; otherwise this returns false and the page slides
        // back.
        if (next == null || adapter == null || index < 0 || index >= adapter.getCount()) {
            return false;
        }
        current = index;
        scale = 1.0f;
        onMoveToChild(index);
        slideIntoView(next);
        return true;
    }

    private void slideIntoView(View view) {
        int[] range = scrollRange(view);
        // The smallest move that brings the view within range: 0 when it already is, else the
        // nearer limit.
        int dx = Math.min(Math.max(0, range[0]), range[1]);
        int dy = Math.min(Math.max(0, range[2]), range[3]);
        if (dx == 0 && dy == 0) {
            // At rest: the page renders its visible part at the zoomed size.
            if (view instanceof PageView) {
                ((PageView) view).updatePatch();
            }
            return;
        }
        lastScrollX = lastScrollY = 0;
        // When the slide ends, run() calls settle again, which now finds no move and updates the
        // patch.
        scroller.startScroll(0, 0, dx, dy, SETTLE_TIME);
        post(this);
    }

    /**
     * How far the view may move (min x, max x, min y, max y) and still fill the screen, or stay
     * centred where it is smaller.
     */
    private int[] scrollRange(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int[] range = new int[4];
        if (width <= getWidth()) {
            // A view smaller than the screen has one allowed offset: the one that centres it. For
            // example, screen 1080, page 800, left 200 gives -60.
            range[0] = range[1] = (getWidth() - width) / 2 - view.getLeft();
        } else {
            // Min brings the right edge to the screen's right; max brings the left edge to 0.
            range[0] = getWidth() - view.getRight();
            range[1] = -view.getLeft();
        }
        if (height <= getHeight()) {
            range[2] = range[3] = (getHeight() - height) / 2 - view.getTop();
        } else {
            range[2] = getHeight() - view.getBottom();
            range[3] = -view.getTop();
        }
        return range;
    }

    @Override
    public void run() {
        // Each frame applies the step and posts itself again until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            xScroll += scroller.getCurrX() - lastScrollX;
            yScroll += scroller.getCurrY() - lastScrollY;
            lastScrollX = scroller.getCurrX();
            lastScrollY = scroller.getCurrY();
            requestLayout();
            post(this);
        } else if (!touching) {
            settle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        // Keeps current valid if the adapter shrank.
        current = Math.max(0, Math.min(current, count - 1));
        if (resetLayout) {
            resetLayout = false;
            for (int i = 0; i < children.size(); i++) {
                View v = children.valueAt(i);
                release(v);
                recycled.add(v);
            }
            children.clear();
            removeAllViewsInLayout();
            scroller.forceFinished(true);
            scale = 1.0f;
            xScroll = yScroll = 0;
        }
        int width = right - left;
        int height = bottom - top;
        // A page not laid out yet is centred; an existing one keeps its place plus the pending
        // scroll.
        boolean fresh = children.get(current) == null;
        View cv = obtainView(current);
        int cvWidth = cv.getMeasuredWidth();
        int cvHeight = cv.getMeasuredHeight();
        int cvLeft = fresh ? (width - cvWidth) / 2 : cv.getLeft() + xScroll;
        int cvTop = fresh ? (height - cvHeight) / 2 : cv.getTop() + yScroll;
        xScroll = yScroll = 0;
        if (!scaling && scroller.isFinished() && !touching) {
            // At rest a page smaller than the screen stays centred up and down.
            if (cvHeight <= height) {
                cvTop = (height - cvHeight) / 2;
            }
        }
        cv.layout(cvLeft, cvTop, cvLeft + cvWidth, cvTop + cvHeight);
        // Neighbours sit GAP pixels to either side, centred up and down, always at zoom 1.
        if (current > 0) {
            View pv = obtainView(current - 1);
            int w = pv.getMeasuredWidth();
            int h = pv.getMeasuredHeight();
            int l = cvLeft - GAP - w;
            pv.layout(l, (height - h) / 2, l + w, (height + h) / 2);
        }
        if (current + 1 < count) {
            View nv = obtainView(current + 1);
            int w = nv.getMeasuredWidth();
            int h = nv.getMeasuredHeight();
            int l = cvLeft + cvWidth + GAP;
            nv.layout(l, (height - h) / 2, l + w, (height + h) / 2);
        }
        // Runs backwards so removeAt does not shift entries not yet visited.
        for (int i = children.size() - 1; i >= 0; i--) {
            int key = children.keyAt(i);
            if (key < current - 1 || key > current + 1) {
                View v = children.valueAt(i);
                children.removeAt(i);
                removeViewInLayout(v);
                release(v);
                recycled.add(v);
            }
        }
        invalidate();
    }

    private View obtainView(int index) {
        View view = children.get(index);
        if (view == null) {
            // poll() gives null when nothing is recycled.
            view = adapter.getView(index, recycled.poll(), this);
            LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // addViewInLayout avoids asking for another layout while this one runs.
            addViewInLayout(view, 0, params, true);
            children.put(index, view);
        }
        // Only the current page is zoomed. It is measured once for its natural size, then exactly
        // that times the zoom: 600 wide at zoom 2 becomes 1200.
        float s = index == current ? scale : 1.0f;
        view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec((int) (view.getMeasuredWidth() * s), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (view.getMeasuredHeight() * s), MeasureSpec.EXACTLY));
        return view;
    }
}
