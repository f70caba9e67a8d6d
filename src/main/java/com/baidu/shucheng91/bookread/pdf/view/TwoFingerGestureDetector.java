/*
 * Detects two-finger pinch gestures from raw MotionEvents and reports begin, scale and end to a
 * ZoomListener. A gesture in which a finger starts within the system edge slop of the screen
 * border is held back: the detector tracks the other finger as focus and only begins scaling once
 * no finger is near an edge. While scaling, each move compares the current finger spacing with
 * that of a start event, which is replaced whenever the listener accepts a step. All MotionEvent
 * copies it keeps are obtained and recycled here.
 */
package com.baidu.shucheng91.bookread.pdf.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TwoFingerGestureDetector {

    private final ZoomListener listener;
    private final Context context;

    /**
     * Screen-edge margin in pixels from ViewConfiguration.
     */
    private final float edgeSlop;
    /**
     * Screen size minus the slop, recomputed at each second-finger down so rotation is picked up.
     */
    private float maxX, maxY;

    /**
     * Copies from MotionEvent.obtain; each must be recycled before being replaced or dropped.
     */
    private MotionEvent lastEvent;
    private MotionEvent startEvent;

    private boolean scaleInProgress;
    private boolean edgeTouched;

    /**
     * Pointer-1 minus pointer-0 distances in the start event.
     */
    private float startSpanX;
    private float startSpanY;
    /**
     * Lazily computed lengths; -1 means not computed since the last updateState.
     */
    private float previousSpan;

    /**
     * Sum of both pointers' pressures now and in the start event.
     */
    private float pressureSum;
    private float pressureRatio;

    /**
     * Despite the names, these hold the current pointer-1 minus pointer-0 distances, not changes.
     */
    private float spanDeltaX;
    private float spanDeltaY;
    private float focusX;
    private float focusY;
    private float currentSpan;
    private float scaleFactor;
    private long timeDelta;

    public TwoFingerGestureDetector(Context context, ZoomListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        edgeSlop = configuration.getScaledEdgeSlop();
    }

    @SuppressWarnings("deprecation")
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (!scaleInProgress) {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    DisplayMetrics metrics = context.getResources()
                            .getDisplayMetrics();
                    // A point is on an edge when a raw coordinate is below edgeSlop or above these
                    // limits.
                    maxX = metrics.widthPixels - edgeSlop;
                    maxY = metrics.heightPixels - edgeSlop;
                    // Reset before starting clears any earlier gesture's events and flags.
                    reset();
                    startEvent = MotionEvent.obtain(event);
                    timeDelta = 0;
                    updateState(event);

                    // Pointer 0 is tested with raw screen coordinates; pointer 1 uses getAdjustedX
                    // and getAdjustedY to reach screen space.
                    boolean touchedEdge0 = event.getRawX() < edgeSlop
                            || event.getRawY() < edgeSlop
                            || event.getRawX() > maxX
                            || event.getRawY() > maxY;
                    boolean touchedEdge1 = getAdjustedX(event, 1) < edgeSlop
                            || getAdjustedY(event, 1) < edgeSlop
                            || getAdjustedX(event, 1) > maxX
                            || getAdjustedY(event, 1) > maxY;

                    if (touchedEdge0 && touchedEdge1) {
                        // the gesture touched two edges at once; ignore it
                        focusX = -1;
                        focusY = -1;
                        edgeTouched = true;
                        break;
                    } else if (touchedEdge0) {
                        // touched edge with first finger when starting a
                        // two-finger gesture
                        focusX = event.getX(1);
                        focusY = event.getY(1);
                        edgeTouched = true;
                        break;
                    } else if (touchedEdge1) {
                        // touched edge with second finger when starting a
                        // two-finger gesture
                        focusX = event.getX(0);
                        focusY = event.getY(0);
                        edgeTouched = true;
                        break;
                    } else {
                        // did not touch either edge; begin scale
                        scaleInProgress = listener.onScaleBegin(this);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves are only examined while a gesture is held back by edge contact.
                    if (edgeTouched && event.getPointerCount() >= 2) {
                        // the touch gesture touched an edge
                        touchedEdge0 = event.getRawX() < edgeSlop
                                || event.getRawY() < edgeSlop
                                || event.getRawX() > maxX
                                || event.getRawY() > maxY;
                        touchedEdge1 = getAdjustedX(event, 1) < edgeSlop
                                || getAdjustedY(event, 1) < edgeSlop
                                || getAdjustedX(event, 1) > maxX
                                || getAdjustedY(event, 1) > maxY;
                        if (!touchedEdge0 && !touchedEdge1) {
                            // User lifted the offending finger; start listening
                            // again
                            edgeTouched = false;
                            // Scaling starts mid-gesture once both fingers are clear of the edges;
                            // the start event is still the one from the second-finger down.
                            scaleInProgress = listener.onScaleBegin(this);
                        } else if (touchedEdge0 && touchedEdge1) {
                            // Still two bad fingers; halt the gesture
                            focusX = -1;
                            focusY = -1;
                            break;
                        } else if (touchedEdge0) {
                            // first finger still on the edge
                            focusX = event.getX(1);
                            focusY = event.getY(1);
                        } else if (touchedEdge1) {
                            // second finger still on the edge
                            focusX = event.getX(0);
                            focusY = event.getY(0);
                        }
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    if (edgeTouched) {
                        // follow the finger that stays down
                        int remaining = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0 ? 1
                                : 0;
                        focusX = event.getX(remaining);
                        focusY = event.getY(remaining);
                    }
                    break;

                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
        } else {
            // scaleInProgress == true
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_UP:
                    // The event still includes the lifting pointer, so both indexes are valid for
                    // updateState.
                    updateState(event);
                    // keep the focus on the finger that stays down
                    focusX = event.getX((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0 ? 1
                            : 0);
                    focusY = event.getY((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0 ? 1
                            : 0);
                    if (!edgeTouched) {
                        // onScaleEnd only follows a scale that began normally, not one that began
                        // after edge contact.
                        listener.onScaleEnd(this);
                    }
                    reset();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;

                case MotionEvent.ACTION_MOVE:
                    updateState(event);
                    // Steps are skipped when current pressure falls to 67% or less of the start
                    // pressure, such as while fingers are lifting.
                    if (pressureSum / pressureRatio > 0.67f) {
                        if (listener.onScale(this)) {
                            // Accepted steps rebase the start event, so the next factor is
                            // relative to this event: spans 100 then 150 give 1.5; accepted, a
                            // next span of 165 gives 1.1.
                            startEvent.recycle();
                            startEvent = MotionEvent.obtain(event);
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (!edgeTouched) {
                        listener.onScaleEnd(this);
                    }
                    reset();
                    break;

                case MotionEvent.ACTION_OUTSIDE:
                    break;
            }
        }

        return true;
    }

    /**
     * Converts a pointer's view coordinate to screen space using pointer 0's raw-minus-view
     * offset; with raw X 50, view X 50 and pointer 1 at view X 300, it gives 300.
     */
    private static float getAdjustedX(MotionEvent event, int pointerIndex) {
        return event.getRawX() - event.getX() + event.getX(pointerIndex);
    }

    private static float getAdjustedY(MotionEvent event, int pointerIndex) {
        return event.getRawY() - event.getY() + event.getY(pointerIndex);
    }

    /**
     * Requires startEvent to be set and both events to hold at least two pointers, since it reads
     * indexes 0 and 1 of each.
     */
    private void updateState(MotionEvent event) {
        if (lastEvent != null) {
            lastEvent.recycle();
        }
        lastEvent = MotionEvent.obtain(event);

        // Cached lengths and factor are invalidated so the getters recompute them for this event.
        currentSpan = -1;
        previousSpan = -1;
        scaleFactor = -1;

        MotionEvent e1 = startEvent;
        MotionEvent e2 = event;

        final float px0 = e1.getX(0);
        final float py0 = e1.getY(0);
        final float px1 = e1.getX(1);
        final float py1 = e1.getY(1);
        final float cx0 = e2.getX(0);
        final float cy0 = e2.getY(0);
        final float cx1 = e2.getX(1);
        final float cy1 = e2.getY(1);

        final float spanX = cx1 - cx0;
        final float spanY = cy1 - cy0;
        startSpanX = px1 - px0;
        startSpanY = py1 - py0;
        spanDeltaX = spanX;
        spanDeltaY = spanY;
        // Focus is the midpoint between the two current pointers.
        focusX = cx0 + spanX * 0.5f;
        focusY = cy0 + spanY * 0.5f;
        timeDelta = e2.getEventTime() - e1.getEventTime();
        pressureSum = e2.getPressure(0) + e2.getPressure(1);
        // Start pressure sum used as the divisor in the move check.
        pressureRatio = e1.getPressure(0) + e1.getPressure(1);
    }

    private void reset() {
        if (startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }
        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }

        // Clears both flags, so the next second-finger down starts a new gesture.
        edgeTouched = false;
        scaleInProgress = false;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getCurrentSpan() {
        if (currentSpan == -1) {
            final float spanX = spanDeltaX;
            final float spanY = spanDeltaY;
            // Length of the current span vector; pointers at (0,0) and (30,40) give 50.
            currentSpan = FloatMath.sqrt(spanX * spanX + spanY * spanY);
        }
        return currentSpan;
    }

    public float getPreviousSpan() {
        if (previousSpan == -1) {
            final float spanX = startSpanX;
            final float spanY = startSpanY;
            previousSpan = FloatMath.sqrt(spanX * spanX + spanY * spanY);
        }
        return previousSpan;
    }

    public float getScaleFactor() {
        if (scaleFactor == -1) {
            // Ratio of current to start span; 150 over 100 gives 1.5, above 1 for spreading
            // fingers.
            scaleFactor = getCurrentSpan() / getPreviousSpan();
        }
        return scaleFactor;
    }

}
