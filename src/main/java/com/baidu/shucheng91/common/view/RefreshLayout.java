package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: pulling its content down while the content is at its top, past a
 * threshold, starts a header refresh ({@link HeaderRefreshListener#addHeader()}), which lasts
 * until {@link #completeRefresh()}. While pulled, the content follows the finger at half its
 * speed and {@link HeaderRefreshListener#pullHeader(int)} reports the distance.
 */
public class RefreshLayout extends FrameLayout {

    /** Mode bit: the header (pull down) refresh is on. */
    public static final int MODE_HEADER = 1;

    /** Mode bit: the footer (pull up) refresh is on; kept for the modes the callers set. */
    public static final int MODE_FOOTER = 2;

    /**
     * Header only by default. Nothing here reads the footer bit.
     */
    private int mode = MODE_HEADER;
    private boolean refreshEnable = true;
    private boolean headerRefreshing;
    private HeaderRefreshListener headerListener;

    private final int touchSlop;
    private final int threshold;
    private float downY;
    private boolean pulling;
    private int offset;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A release at or past 60dp of offset starts a refresh.
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /** Bits of {@link #MODE_HEADER} and {@link #MODE_FOOTER}. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setRefreshEnable(boolean enable) {
        this.refreshEnable = enable;
    }

    public void setOnHeaderViewRefreshListener(HeaderRefreshListener listener) {
        this.headerListener = listener;
    }

    public boolean isHeaderRefreshing() {
        return headerRefreshing;
    }

    /** Ends the running refresh and puts the content back. */
    public void completeRefresh() {
        headerRefreshing = false;
        setOffset(0);
    }

    /** Whether a pull may start now. */
    protected boolean canPull() {
        // No new pull while a refresh is running.
        return refreshEnable && (mode & MODE_HEADER) != 0 && !headerRefreshing;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean contentAtTop() {
        View child = content();
        // With no child there is nothing to scroll, so it counts as at the top.
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Starts only on a downward move past the touch slop with the content at its top.
            // downY is reset so the offset grows from that point with no jump.
            if (!pulling && canPull() && ev.getY() - downY > touchSlop && contentAtTop()) {
                pulling = true;
                downY = ev.getY();
            }
            break;
        default:
            break;
        }
        // Once pulling, the events go to onTouchEvent here, not to the content.
        return pulling || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // Half the finger distance, never negative: a 200 px drag gives offset 100.
            setOffset((int) Math.max(0, (ev.getY() - downY) / 2));
            if (headerListener != null) {
                headerListener.pullHeader(offset);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pulling = false;
            // Only a release starts a refresh; a cancel springs back. While refreshing, the
            // content stays at half the threshold.
            if (offset >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                headerRefreshing = true;
                setOffset(threshold / 2);
                if (headerListener != null) {
                    headerListener.addHeader();
                }
            } else {
                setOffset(0);
            }
            break;
        default:
            break;
        }
        return true;
    }

    private void setOffset(int offset) {
        this.offset = offset;
        View child = content();
        if (child != null) {
            // Translation only; the child's layout is unchanged.
            child.setTranslationY(offset);
        }
    }
}
