/*
 * Closes the recommend popup without animation; RecommendItemClickListener posts it 400 ms after a
 * recommendation is chosen.
 */
package com.baidu.shucheng91.bookread.text;

class RecommendHideRunnable implements Runnable {
    final RecommendItemClickListener listener;

    RecommendHideRunnable(RecommendItemClickListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void run() {
        this.listener.popup.hideMenuWithoutAnimation();
    }
}
