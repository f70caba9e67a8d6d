/*
 * Runs automatic page turning on a background thread. It drives the activity's textDraw until the
 * shared autoScrolling flag is cleared or a scroll or flip step returns false. Each pass takes its
 * interval and step size from settings2, works them out again whenever another component sets
 * stateMarked, and sleeps in 100 ms slices so a stop request is noticed quickly. UI work is posted
 * through runOnUiThread and handlers. On exit the finally block clears autoScroll2 and turns
 * keep-reading off, and in read mode 1 it also restores the flip mode it overrode.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.payment.StoppableRunnable;

/**
 * TextViewerActivity内用于处理自动翻页工作的线程。
 */
class AutoPageThread extends Thread {
    /**
     * 持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建持有指定的TextViewerActivity实例的自动翻页线程对象。
     * 
     * @param activity 需要被持有的TextViewerActivity。
     */
    AutoPageThread(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stops any scroll in progress so the next-line offset below is measured from a settled
        // position.
        activity.textDraw.abortScroll();
        int r = (int) activity.textDraw.getNextLineOffset();
        // Outside read mode 1, an offset of -1 means the loop is skipped and toolHandler is sent
        // message 1 instead.
        if (activity.settings2.getReadMode() != 1 && r == -1) {
            activity.toolHandler.sendEmptyMessage(1);
        } else {
            // Saved before the override below so the finally block can put it back.
            int oldMode = activity.settings2.getFlipMode();
            try {

                int sleepTime = activity.settings2.getAutoPageInterval();
                if (activity.settings2.getReadMode() == 1) {
                    activity.settings2.setFlipMode(3);
                }

                // Read once, so a flip-mode change made while this thread runs has no effect until
                // a new thread starts.
                int mode = activity.settings2.getFlipMode();

                int deltaDistance = 1;
                // Forces the first loop pass to compute sleepTime and deltaDistance.
                activity.stateMarked = true;
                activity.runOnUiThread(new StoppableRunnable() {

                    public void run() {
                        activity.setKeepReading(true);
                    }
                });
                boolean flag = true;
                while (activity.autoScrolling) {
                    // stateMarked works as a shared dirty flag. In mode 0, getScrollParams returns
                    // {distance, sleep} for the current interval; other modes step by 1.
                    if (activity.stateMarked) {
                        sleepTime = activity.settings2.getAutoPageInterval();
                        if (mode == 0) {
                            int[] ints2 = activity.getScrollParams(sleepTime);
                            sleepTime = ints2[1];
                            deltaDistance = ints2[0];
                        } else {
                            deltaDistance = 1;
                        }
                        activity.stateMarked = false;
                    }

                    // Example: sleepTime 2350 gives 23 slices of 100 ms and then a 50 ms
                    // remainder. Both flags are checked again after each slice.
                    int sleepStep = sleepTime / 100;
                    for (int k = 0; k < sleepStep; k++) {
                        Thread.sleep(100);
                        /***
                         * 线程唤醒后均要检查textDraw是否为空以及运行标志，否则可能导致空指针。
                         */
                        if (activity.textDraw == null || !activity.autoScrolling) {
                            return;
                        }
                    }
                    if (sleepTime % 100 != 0) {
                        Thread.sleep(sleepTime % 100);
                    }
                    if (activity.textDraw == null || !activity.autoScrolling)
                        break;
                    // Sent to drawFinishHandler before every step.
                    activity.drawFinishHandler.sendEmptyMessage(0);
                    switch (mode) {
                    case 0:
                        flag = activity.textDraw.handleScroll(deltaDistance);
                        break;
                    case 1:
                        int lineHeight = (int) activity.textDraw.getNextLineOffset();
                        // A zero offset keeps the previous deltaDistance, which is 1 on the first
                        // pass.
                        if (lineHeight != 0) {
                            deltaDistance = lineHeight;
                        }
                        if (deltaDistance == -1) {
                            activity.toolHandler.sendEmptyMessage(1);
                            flag = false;
                            break;
                        }
                        // Mode 1 splits one line height into three scrolls with short pauses
                        // between them. Example: height 45 gives 20, then 20, then 5. Height 9
                        // gives a middle part of 4, off raised to the minimum 5, and off2 of 0.
                        int off = deltaDistance * 20 / 45;
                        if (off < 5) {
                            off = 5;
                        }
                        int off2 = deltaDistance - off - deltaDistance * 20 / 45;
                        flag = activity.textDraw.handleScroll(off);
                        if (flag == false)
                            break;
                        Thread.sleep(120);
                        flag = activity.textDraw.handleScroll(deltaDistance * 20 / 45);
                        if (flag == false)
                            break;
                        Thread.sleep(100);
                        flag = activity.textDraw.handleScroll(off2);
                        break;
                    // Modes 2 and 3 flip a whole page and then pause 100 ms.
                    case 2:
                        flag = activity.textDraw.flipForward();
                        Thread.sleep(100);
                        break;
                    case 3:
                        flag = activity.textDraw.flipForward();
                        Thread.sleep(100);
                        break;
                    // Any other mode clears autoScrolling, so the loop ends after this pass.
                    default:
                        activity.autoScrolling = false;
                        break;
                    }
                    // A false result from any scroll or flip ends the loop.
                    if (flag == false)
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after an exception, so the keep-reading state is always reset.
                activity.autoScroll2 = false;
                activity.runOnUiThread(new StoppableRunnable() {

                    public void run() {
                        activity.setKeepReading(false);
                    }
                });
                if (activity.settings2.getReadMode() == 1) {
                    // 听书模式自动翻页结束需要恢复其状态
                    activity.settings2.setFlipMode(oldMode);
                }
            }

        }
    }

}
