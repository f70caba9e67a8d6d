package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list laid out from left to right. Only the items in view have child views (the others are
 * given back to the adapter as convert views); dragging and flinging scroll it, a tap reports the
 * item clicked ({@link #setOnItemClickListener}), and the scroll phases go to a
 * {@link ScrollStateListener}.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    final GestureDetector gestureDetector;
    /** Adapter position of the first child. */
    int firstItemPosition;
    /** Scroll position wanted at the next layout. */
    int nextX;
    boolean dataChanged;
    /** Set once the data was reported running low, until the data change. */
    boolean lowDataNotified;
    /** While set, taps and long presses do nothing. */
    boolean blockTouchAction;
    OnClickListener clickListener;

    private final Scroller scroller;
    private final DataSetObserver dataObserver = new HorizontalListDataObserver(this);
    private final LinkedList<View> recycled = new LinkedList<View>();
    private final Rect rect = new Rect();
    private int currentX;
    /**
     * Unknown until the last item is measured. Until then scrolling is bounded only on the left.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child, in px within the list.
     */
    private int leftViewEdge;
    private View touchedChild;
    private ScrollState scrollState = ScrollState.SCROLL_STATE_IDLE;
    private ScrollStateListener scrollStateListener;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
        setOnTouchListener(new HorizontalTouchListener(this));
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Stops the old adapter's changes from triggering layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setBlockTouchAction(boolean block) {
        blockTouchAction = block;
    }

    public void setOnScrollStateChangedListener(ScrollStateListener listener) {
        scrollStateListener = listener;
    }

    /** Back to the start, dropping every child. */
    void reset() {
        scroller.forceFinished(true);
        removeAllViewsInLayout();
        recycled.clear();
        firstItemPosition = 0;
        leftViewEdge = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
    }

    void setCurrentScrollState(ScrollState state) {
        if (scrollState != state) {
            scrollState = state;
            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    void disallowParentInterceptTouch(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    void unpressTouchedChild() {
        if (touchedChild != null) {
            touchedChild.setPressed(false);
            refreshDrawableState();
            touchedChild = null;
        }
    }

    /** Index among the children of the child at (x, y), or -1. */
    int getChildIndex(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(rect);
            if (rect.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** Called as the list is dragged by dx px. */
    protected void onScrolledBy(int dx) {
    }

    boolean onDown(MotionEvent e) {
        // A down during a fling only stops it. No child is pressed, so that touch does not become
        // a tap on an item.
        boolean wasFlinging = !scroller.isFinished();
        scroller.forceFinished(true);
        setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        unpressTouchedChild();
        if (!wasFlinging) {
            int index = getChildIndex((int) e.getX(), (int) e.getY());
            // blockTouchAction suppresses the pressed look as well as the taps.
            if (index >= 0 && !blockTouchAction) {
                touchedChild = getChildAt(index);
                touchedChild.setPressed(true);
                refreshDrawableState();
            }
        }
        return true;
    }

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocity is negated: a finger moving right scrolls toward smaller x. The fling is
        // bounded to 0..maxX.
        scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        setCurrentScrollState(ScrollState.SCROLL_STATE_FLING);
        requestLayout();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            unpressTouchedChild();
            // Lets the parent intercept touches again once the gesture ends.
            disallowParentInterceptTouch(false);
            if (scroller.isFinished()) {
                setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
            }
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // After a data change, every child is rebuilt from position 0. The old scroll position is
        // kept by scrolling from 0 to oldX in this same layout.
        if (dataChanged) {
            int oldX = currentX;
            removeAllViewsInLayout();
            recycled.clear();
            firstItemPosition = 0;
            leftViewEdge = 0;
            currentX = 0;
            nextX = oldX;
            maxX = Integer.MAX_VALUE;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Clamped to 0..maxX. Reaching either end stops a fling.
        if (nextX < 0) {
            nextX = 0;
            scroller.forceFinished(true);
        } else if (nextX > maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // Positive when content moves right, toward the start. Remove, fill and position all use
        // the old child positions plus dx, so currentX is updated only after them. Removing first
        // lets fillList reuse the dropped views.
        int dx = currentX - nextX;
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        currentX = nextX;
        if (!scroller.isFinished()) {
            // Lays out again on each posted frame while the scroller runs. When a fling ends, the
            // state goes back to idle.
            post(new RequestLayoutRunnable(this));
        } else if (scrollState == ScrollState.SCROLL_STATE_FLING) {
            setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        // Children get the exact inner height. Width is exact when the params give a positive
        // width, otherwise at most the list width.
        int heightSpec = MeasureSpec.makeMeasureSpec(getHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    private void fillList(int dx) {
        int edge = 0;
        View last = getChildAt(getChildCount() - 1);
        if (last != null) {
            edge = last.getRight();
        }
        int position = firstItemPosition + getChildCount();
        while (edge + dx < getWidth() && position < adapter.getCount()) {
            View child = adapter.getView(position, recycled.poll(), this);
            addAndMeasureChild(child, -1);
            edge += child.getMeasuredWidth();
            if (position == adapter.getCount() - 1) {
                // Known once the last item is added. With currentX 0, edge 1500 and width 1000,
                // maxX = 500. It is 0 when everything fits.
                maxX = Math.max(0, currentX + edge - getWidth());
            }
            position++;
        }
        View first = getChildAt(0);
        edge = first != null ? first.getLeft() : 0;
        // Fills leftward. leftViewEdge moves left by each width so positionItems places the new
        // first child before the old one.
        while (edge + dx > 0 && firstItemPosition > 0) {
            firstItemPosition--;
            View child = adapter.getView(firstItemPosition, recycled.poll(), this);
            addAndMeasureChild(child, 0);
            edge -= child.getMeasuredWidth();
            leftViewEdge -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // The dropped child's width moves leftViewEdge right, so the remaining first child keeps
        // its place.
        while (child != null && child.getRight() + dx <= 0) {
            leftViewEdge += child.getMeasuredWidth();
            recycled.offer(child);
            removeViewInLayout(child);
            firstItemPosition++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Children dropped at the right leave firstItemPosition unchanged.
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycled.offer(child);
            removeViewInLayout(child);
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() == 0) {
            return;
        }
        // dx is applied to the saved edge once, here.
        leftViewEdge += dx;
        int left = leftViewEdge;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the fling so layouts are no longer rescheduled after detach.
        scroller.forceFinished(true);
    }
}
