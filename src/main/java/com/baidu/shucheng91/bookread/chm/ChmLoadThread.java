/*
 * Posts one empty message to the activity's handler3 from a background thread; the list is built
 * when the handler runs.
 */
package com.baidu.shucheng91.bookread.chm;

class ChmLoadThread extends Thread {
    final CHMIndex2Activity activity;

    ChmLoadThread(CHMIndex2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler3.sendEmptyMessage(0);
    }
}
