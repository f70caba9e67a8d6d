/*
 * Switches MainActivity to its home page with animation, reaching it through the interceptor that
 * posted this runnable.
 */
package com.baidu.shucheng.ui.main;

class ShowHomeRunnable implements Runnable {
    final PagerTouchInterceptor listener;

    ShowHomeRunnable(PagerTouchInterceptor listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.showHomePage(true);
    }
}
