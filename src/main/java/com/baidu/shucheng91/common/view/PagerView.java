/*
 * A ViewPager that wraps every adapter in a PagerAdapterWrapper, infinite by default, and can turn
 * simple taps into position callbacks. When a tap listener is set, it claims all touch events,
 * reports each tap as the real page index, and ignores setCurrentItem calls while a finger is
 * down. Only its own internal page listener is registered with the base class; any other listener
 * is kept in a field.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PagerView extends ViewPagerCompat {
	PagerAdapterWrapper adapterWrapper;
	private OnSingleTouchListener singleTouchListener;
	ViewPager.OnPageChangeListener pageChangeListener;
	private PointF downPoint = new PointF();
	private PointF upPoint = new PointF();
	private boolean pagingEnabled = true;

	private ViewPager.OnPageChangeListener internalPageListener = new PagerViewPageListener(this);

	public PagerView(Context context) {
		super(context);
		initialize();
	}

	public PagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		initGestures();
		registerPageListener();
	}

	private void initGestures() {
	}

	private void registerPageListener() {
		setOnPageChangeListener(internalPageListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With a tap listener set, every touch is taken from the pages so that taps can be
		// measured here.
		return  singleTouchListener != null ? true : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (singleTouchListener != null) {
			upPoint.x = ev.getX();
			upPoint.y = ev.getY();
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// Programmatic page changes through setCurrentItem are held off while a finger is
				// down, until ACTION_UP or ACTION_CANCEL.
				pagingEnabled = false;
				downPoint.x = ev.getX();
				downPoint.y = ev.getY();
			}
			if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				pagingEnabled = true;
			}
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				pagingEnabled = true;
				// A tap is a press and release within 15 px on both axes, for example down at
				// (100,200) and up at (110,205); the up event is then consumed and not passed to
				// the pager.
				if (Math.abs(downPoint.x - upPoint.x) < 15 && Math.abs(downPoint.y - upPoint.y) < 15) {
					// Maps the wrapper's position back to the caller's adapter index.
					int item = adapterWrapper != null ? adapterWrapper.toRealPosition(getCurrentItem()) : getCurrentItem();
					singleTouchListener.onPositionChanged(item);
					return true;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		this.singleTouchListener = listener;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		setAdapter(adapter, true);
	}

	public void setAdapter(PagerAdapter adapter, boolean infinite) {
		// A null adapter clears the wrapper and falls back to position 0.
		adapterWrapper = adapter == null ? null : new PagerAdapterWrapper(adapter, infinite);
		super.setAdapter(adapterWrapper);
		super.setCurrentItem(adapterWrapper != null ? adapterWrapper.getStartPosition() : 0);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Only the internal listener reaches the base class; any other listener replaces the
		// stored pageChangeListener.
		if (listener == internalPageListener) {
			super.setOnPageChangeListener(listener);
		} else {
			pageChangeListener = listener;
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (pagingEnabled) {
			super.setCurrentItem(item, smoothScroll);
		}
	}

}
