/*
 * Runnable that re-enters SlidingBackActivity.hideKeyboard with the same InputMethodManager. It is
 * posted with a delay on the sliding layout, so each retry runs later on the UI thread.
 */
package com.baidu.shucheng.ui.frame;

import android.view.inputmethod.InputMethodManager;

class HideKeyboardTask implements Runnable {
    final SlidingBackActivity activity;
    final InputMethodManager manager;

    HideKeyboardTask(SlidingBackActivity activity, InputMethodManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void run() {
        activity.hideKeyboard(manager);
    }
}
