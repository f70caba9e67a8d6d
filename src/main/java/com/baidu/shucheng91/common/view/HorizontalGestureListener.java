/*
 * Routes GestureDetector callbacks into a HorizontalListView, reading and writing the list's
 * fields directly. Down and fling go to the list's own handlers. Scroll moves the list's offset
 * and requests a new layout. Taps and long presses map the touch point to a visible child, then
 * turn it into an adapter position by adding the first visible item's position. While the list's
 * blockTouchAction flag is set, taps and long presses reach no listener.
 */
package com.baidu.shucheng91.common.view;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener  {

    final HorizontalListView listView;

    HorizontalGestureListener(HorizontalListView listview) {
        listView = listview;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return listView.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
        // Claims the gesture so an enclosing view does not intercept it, then marks the list as
        // touch-scrolling and clears any pressed child before moving.
        listView.disallowParentInterceptTouch(true);
        listView.setCurrentScrollState(ScrollState.SCROLL_STATE_TOUCH_SCROLL);
        listView.unpressTouchedChild();
        // nextX takes the truncated distance while onScrolledBy gets the rounded one, e.g. 2.6
        // adds 2 to nextX but reports 3.
        listView.nextX += (int) distanceX;
        listView.onScrolledBy(Math.round(distanceX));
        listView.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        listView.unpressTouchedChild();
        AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
        int position = listView.getChildIndex((int) e.getX(),(int) e.getY());
        if(position >= 0 && !listView.blockTouchAction) {
            View item = listView.getChildAt(position);
            // getChildIndex gives an index among visible children, e.g. child 2 with
            // firstItemPosition 10 becomes adapter position 12.
            int child_position = listView.firstItemPosition + position;
            if(listener != null) {
                listener.onItemClick(listView, item, child_position, listView.adapter.getItemId(child_position));
                return true;
            }
        }
        // Reached when no item was hit, touches are blocked or no item listener is set; the method
        // still returns false after the view-level click.
        if(listView.clickListener != null && !listView.blockTouchAction) {
            listView.clickListener.onClick(listView);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        listView.unpressTouchedChild();
        int position = listView.getChildIndex((int) e.getX(),(int) e.getY());
        if(position >= 0 && !listView.blockTouchAction) {
            View item = listView.getChildAt(position);
            AdapterView.OnItemLongClickListener listener = listView.getOnItemLongClickListener();
            if(listener != null) {
                int child_position = listView.firstItemPosition + position;
                // Haptic feedback fires only when the listener reports that it consumed the long
                // press.
                if (listener.onItemLongClick(listView, item, child_position, listView.adapter.getItemId(child_position))) listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }
}
