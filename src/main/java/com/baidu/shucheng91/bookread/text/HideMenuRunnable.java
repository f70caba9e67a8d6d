/*
 * Closes the recommend popup without animation; BookItemClickListener posts it 400 ms after a book
 * is chosen.
 */
package com.baidu.shucheng91.bookread.text;

class HideMenuRunnable implements Runnable {
    final BookItemClickListener listener;

    HideMenuRunnable(BookItemClickListener listener2) {
        this.listener = listener2;
    }

    @Override
    public void run() {
        this.listener.popup.hideMenuWithoutAnimation();
    }
}
