/*
 * A ListView that pauses the pager of a StyleWinAdFormView while a finger is down over it, and
 * resumes it on release or cancel. It can also be set to ignore touches. dispatchTouchEvent finds
 * the form view under the finger with findFormViewAt before handing the event on as usual.
 * setIntercept turns off both onInterceptTouchEvent and onTouchEvent, while motionView is only
 * stored for callers.
 */
package com.baidu.shucheng91.zone.style.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class StyleListView extends ListView {
	
	/**
	 * One Rect is reused for every hit test, so none is allocated per touch event.
	 */
	private Rect hitRect;
	private StyleWinAdFormView motionAdView;
	private View motionView;
	
    public StyleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHitRect();
    }

    public StyleListView(Context context) {
        this(context, null);
    }

    public StyleListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }
    
    private void initHitRect() {
        hitRect = new Rect();
    }
    
    private boolean intercepting = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// While intercepting is set, the list neither takes events from its children nor handles
    	// them itself, so it does not scroll.
    	if (intercepting) {
    		return false;
    	} else {
    		return super.onInterceptTouchEvent(ev);
    	}
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (intercepting) {
    		return false;
    	} else {
    		return super.onTouchEvent(ev);
    	}
    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Down and move only record the ad view and pause it. Up or cancel resumes the recorded
		// view and clears it, so later events do not resume it again.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			FormView formView = findFormViewAt((int)ev.getX(), (int)ev.getY(), hitRect);
			if (formView != null && formView instanceof StyleWinAdFormView) {
				motionAdView = (StyleWinAdFormView) formView;
				motionAdView.pausePager();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (motionAdView != null) {
				motionAdView.resumePager();
				motionAdView = null;
			}
			break;
			default: break;
		}
		return super.dispatchTouchEvent(ev);
	}
	private FormView findFormViewAt(int x, int y, Rect rect) {
		FormView formView = null;
		
		int childCount = getChildCount();
		// A later matching child overrides an earlier one. Within a matched StyleView, the first
		// visible form view is taken.
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child == null || !(child instanceof StyleView) || child.getVisibility() != View.VISIBLE) {
				continue;
			}
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				StyleView styleView = (StyleView) child;
				int viewCount = styleView.getFormViewCount();
				for (int j = 0; j < viewCount; j++) {
					FormView candidate = styleView.getFormView(j);
					if (candidate != null && candidate.getVisibility() == View.VISIBLE) {
						formView = candidate;
						break;
					}
				}
			}
		}
		return formView;
	}
	public View getMotionView() {
		return motionView;
	}
	public void setMotionView(View motionView) {
		this.motionView = motionView;
	}
	public void setIntercept(boolean intercept) {
		this.intercepting = intercept;
	}
	
}
