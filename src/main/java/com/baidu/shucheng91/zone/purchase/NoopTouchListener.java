/*
 * Returning true consumes every touch event, whatever its action, so none falls through to default
 * handling.
 */
package com.baidu.shucheng91.zone.purchase;

import android.view.MotionEvent;
import android.view.View;

/**
 * 用来监听屏幕的触摸事件，只要收到点击事件，就“消化”掉
 */
final class NoopTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
