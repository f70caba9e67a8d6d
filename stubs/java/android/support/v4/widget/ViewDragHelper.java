/*
 * Stand-in for the support library's ViewDragHelper (android.support.v4.widget), which the served
 * support-v4 r7 lacks: a small working replacement. It drags one child of a ViewGroup with one
 * pointer, clamps it through the callback, notices touches that start at the parent's edges, and
 * settles the released child with a scroller. Besides the minimum fling velocity it takes a
 * maximum one, which the app's sliding layouts set.
 */
package android.support.v4.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ViewDragHelper {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 1 << 1;
    public static final int EDGE_TOP = 1 << 2;
    public static final int EDGE_BOTTOM = 1 << 3;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_TOP | EDGE_RIGHT | EDGE_BOTTOM;

    private static final int EDGE_SIZE_DP = 20;
    private static final int BASE_SETTLE_DURATION = 256;
    private static final int MAX_SETTLE_DURATION = 600;

    /** Callbacks that say what may be dragged, how far, and what happens on release. */
    public abstract static class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    private static final Interpolator QUINTIC = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private final ViewGroup parent;
    private final Callback callback;
    private final Scroller scroller;
    private final int touchSlop;
    private final int edgeSize;
    private float maxVelocity;
    private float minVelocity;

    private int dragState = STATE_IDLE;
    private View capturedView;
    private int activePointerId = -1;
    private float initialX;
    private float initialY;
    private float lastX;
    private float lastY;
    private int initialEdges;
    private VelocityTracker velocityTracker;
    private boolean releaseInProgress;

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent.getContext(), forParent, cb);
    }

    private ViewDragHelper(Context context, ViewGroup forParent, Callback cb) {
        if (forParent == null || cb == null) {
            throw new IllegalArgumentException("Parent view and callback may not be null");
        }
        parent = forParent;
        callback = cb;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxVelocity = vc.getScaledMaximumFlingVelocity();
        minVelocity = vc.getScaledMinimumFlingVelocity();
        edgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        scroller = new Scroller(context, QUINTIC);
    }

    public void setMinVelocity(float velocity) {
        minVelocity = velocity;
    }

    public float getMinVelocity() {
        return minVelocity;
    }

    public void setMaxVelocity(float velocity) {
        maxVelocity = velocity;
    }

    public int getViewDragState() {
        return dragState;
    }

    /** Whether the current gesture started at one of the given edges. */
    public boolean isEdgeTouched(int edges) {
        return activePointerId != -1 && (initialEdges & edges) != 0;
    }

    public void captureChildView(View childView, int pointerId) {
        capturedView = childView;
        activePointerId = pointerId;
        callback.onViewCaptured(childView, pointerId);
        setDragState(STATE_DRAGGING);
    }

    public void cancel() {
        activePointerId = -1;
        initialEdges = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Animates the child to the given position; true while there is a way to go. */
    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        capturedView = child;
        activePointerId = -1;
        return startSettle(finalLeft, finalTop, 0, 0);
    }

    /** Settles the captured child at the given position; only during onViewReleased. */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!releaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        return startSettle(finalLeft, finalTop, (int) currentXVelocity(), (int) currentYVelocity());
    }

    private boolean startSettle(int finalLeft, int finalTop, int xvel, int yvel) {
        int startLeft = capturedView.getLeft();
        int startTop = capturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        scroller.startScroll(startLeft, startTop, dx, dy, settleDuration(dx, dy, xvel, yvel));
        setDragState(STATE_SETTLING);
        return true;
    }

    private int settleDuration(int dx, int dy, int xvel, int yvel) {
        int range = Math.max(callback.getViewHorizontalDragRange(capturedView),
                callback.getViewVerticalDragRange(capturedView));
        if (range <= 0) {
            range = Math.max(parent.getWidth(), parent.getHeight());
        }
        float distance = (float) Math.max(Math.abs(dx), Math.abs(dy)) / Math.max(range, 1);
        int duration = (int) ((distance + 1) * BASE_SETTLE_DURATION);
        int velocity = Math.max(Math.abs(xvel), Math.abs(yvel));
        if (velocity > 0) {
            duration = Math.min(duration, 4 * Math.round(1000 * Math.max(Math.abs(dx), Math.abs(dy)) / (float) velocity));
        }
        return Math.min(Math.max(duration, 1), MAX_SETTLE_DURATION);
    }

    /** Moves the settling child one step; true while it still moves. */
    public boolean continueSettling(boolean deferCallbacks) {
        if (dragState == STATE_SETTLING) {
            boolean keepGoing = scroller.computeScrollOffset();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            int dx = x - capturedView.getLeft();
            int dy = y - capturedView.getTop();
            if (dx != 0) {
                capturedView.offsetLeftAndRight(dx);
            }
            if (dy != 0) {
                capturedView.offsetTopAndBottom(dy);
            }
            if (dx != 0 || dy != 0) {
                callback.onViewPositionChanged(capturedView, x, y, dx, dy);
            }
            if (keepGoing && x == scroller.getFinalX() && y == scroller.getFinalY()) {
                scroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                setDragState(STATE_IDLE);
            }
        }
        return dragState == STATE_SETTLING;
    }

    /** Whether the point (in the parent's coordinates) lies on the view. */
    public boolean isViewUnder(View view, int x, int y) {
        return view != null && x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    public View findTopChildUnder(int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (isViewUnder(child, x, y)) {
                return child;
            }
        }
        return null;
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        trackVelocity(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                down(ev);
                View child = findTopChildUnder((int) initialX, (int) initialY);
                if (child == capturedView && dragState == STATE_SETTLING) {
                    tryCapture(child);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (dragState != STATE_DRAGGING && pastSlop(x - initialX, y - initialY)) {
                    View child = findTopChildUnder((int) initialX, (int) initialY);
                    if (child != null && tryCapture(child)) {
                        lastX = x;
                        lastY = y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
        return dragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        trackVelocity(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                down(ev);
                View child = findTopChildUnder((int) initialX, (int) initialY);
                tryCapture(child);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (dragState == STATE_DRAGGING) {
                    dragTo((int) (x - lastX), (int) (y - lastY));
                    lastX = x;
                    lastY = y;
                } else if (pastSlop(x - initialX, y - initialY)) {
                    View child = findTopChildUnder((int) initialX, (int) initialY);
                    if (tryCapture(child)) {
                        lastX = x;
                        lastY = y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    release(currentXVelocity(), currentYVelocity());
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING) {
                    release(0, 0);
                }
                cancel();
                break;
            default:
                break;
        }
    }

    private void down(MotionEvent ev) {
        initialX = lastX = ev.getX();
        initialY = lastY = ev.getY();
        activePointerId = ev.getPointerId(0);
        initialEdges = edgesTouched((int) initialX, (int) initialY);
        if (initialEdges != 0) {
            callback.onEdgeTouched(initialEdges, activePointerId);
        }
    }

    private int edgesTouched(int x, int y) {
        int result = 0;
        if (x < parent.getLeft() + edgeSize) {
            result |= EDGE_LEFT;
        }
        if (y < parent.getTop() + edgeSize) {
            result |= EDGE_TOP;
        }
        if (x > parent.getRight() - edgeSize) {
            result |= EDGE_RIGHT;
        }
        if (y > parent.getBottom() - edgeSize) {
            result |= EDGE_BOTTOM;
        }
        return result;
    }

    private boolean pastSlop(float dx, float dy) {
        return dx * dx + dy * dy > touchSlop * touchSlop;
    }

    private boolean tryCapture(View child) {
        if (child == null) {
            return false;
        }
        if (child == capturedView && dragState == STATE_DRAGGING) {
            return true;
        }
        if (callback.tryCaptureView(child, activePointerId)) {
            scroller.abortAnimation();
            captureChildView(child, activePointerId);
            return true;
        }
        return false;
    }

    private void dragTo(int dx, int dy) {
        int oldLeft = capturedView.getLeft();
        int oldTop = capturedView.getTop();
        int left = callback.clampViewPositionHorizontal(capturedView, oldLeft + dx, dx);
        int top = callback.clampViewPositionVertical(capturedView, oldTop + dy, dy);
        capturedView.offsetLeftAndRight(left - oldLeft);
        capturedView.offsetTopAndBottom(top - oldTop);
        if (left != oldLeft || top != oldTop) {
            callback.onViewPositionChanged(capturedView, left, top, left - oldLeft, top - oldTop);
        }
    }

    private void release(float xvel, float yvel) {
        releaseInProgress = true;
        callback.onViewReleased(capturedView, xvel, yvel);
        releaseInProgress = false;
        if (dragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private float currentXVelocity() {
        return clampVelocity(velocity(true));
    }

    private float currentYVelocity() {
        return clampVelocity(velocity(false));
    }

    private float velocity(boolean horizontal) {
        if (velocityTracker == null) {
            return 0;
        }
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        return horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
    }

    private float clampVelocity(float value) {
        float abs = Math.abs(value);
        if (abs < minVelocity) {
            return 0;
        }
        if (abs > maxVelocity) {
            return value > 0 ? maxVelocity : -maxVelocity;
        }
        return value;
    }

    private void setDragState(int state) {
        if (dragState != state) {
            dragState = state;
            callback.onViewDragStateChanged(state);
            if (state == STATE_IDLE) {
                capturedView = null;
            }
        }
    }
}
