package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The app's pager: the support library's ViewPager with a page transformer, called for every page
 * as the pages scroll, and an optional listener that decides about intercepting touches before the
 * pager does.
 */
public class ViewPagerCompat extends ViewPager {

    /**
     * Changes a page's look from its position relative to the current scroll: 0 is the page shown,
     * -1 one page to the left, 1 one page to the right.
     */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    /**
     * Decides whether the pager intercepts a touch; it may hand on to
     * {@link ViewPagerCompat#superOnInterceptTouchEvent(MotionEvent)} for the pager's own decision.
     */
    public interface OnInterceptTouchEventListener {
        boolean onInterceptTouchEvent(ViewPagerCompat pager, MotionEvent ev);
    }

    private PageTransformer pageTransformer;

    private OnInterceptTouchEventListener interceptTouchEventListener;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageTransformer(PageTransformer transformer) {
        pageTransformer = transformer;
    }

    public void setInterceptTouchEventListener(OnInterceptTouchEventListener listener) {
        interceptTouchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchEventListener != null) {
            // A set listener replaces the pager's decision completely, so paging by touch happens
            // only if the listener defers.
            return interceptTouchEventListener.onInterceptTouchEvent(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** The pager's own intercept decision, without the listener. */
    public boolean superOnInterceptTouchEvent(MotionEvent ev) {
        // This goes straight to ViewPager, so a listener may call it without recursing into
        // itself.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // The pager's own scroll handling runs first. Transforms come after it, so a page
        // transformer cannot undo what the pager does.
        super.onPageScrolled(position, offset, offsetPixels);
        if (pageTransformer == null) {
            return;
        }
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0. Skipping here keeps every position from becoming infinite
        // or NaN.
        if (pageWidth <= 0) {
            return;
        }
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Decor views stay put and are not pages, so they are never transformed.
            if (lp.isDecor) {
                continue;
            }
            // Example: padding 0, width 1080 and scrollX 1620 give a child at left 1080 the
            // position -0.5, and one at 2160 the position 0.5.
            float pagePosition = (float) (child.getLeft() - getPaddingLeft() - scrollX) / pageWidth;
            pageTransformer.transformPage(child, pagePosition);
        }
    }
}
