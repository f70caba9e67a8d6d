/*
 * Touch listener for the shelf manager screen that returns false for every event, leaving touches
 * to the view's usual handling.
 */
package com.baidu.shucheng.ui.shelf;

import android.view.MotionEvent;
import android.view.View;

class ShelfManagerTouchListener implements View.OnTouchListener {

    final ShelfManagerActivity activity;

    ShelfManagerTouchListener(ShelfManagerActivity shelfManagerActivity) {
        activity = shelfManagerActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
