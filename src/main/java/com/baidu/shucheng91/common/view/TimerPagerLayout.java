/*
 * A PagerLayout that owns a RepeatingTimer whose callback is a TimerPagerListener. Nothing runs
 * until setPeriod gives a positive period and initViews starts the stopped timer; initDefaults
 * stops it again. createPagerView cancels and drops the timer and zeroes the period, after which
 * none of these methods can start it. onTouchEvent records whether a finger is down in touching.
 */
package com.baidu.shucheng91.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TimerPagerLayout extends PagerLayout {

    private RepeatingTimer timer;

    /**
     * Field initializers run before the constructor body, so initTimer can already hand this
     * listener to the timer.
     */
    private TimerListener timerListener = new TimerPagerListener(this);

    private long period;

    public TimerPagerLayout(Context context, AttributeSet attrs, int defStyle, boolean injectable) {
        super(context, attrs, defStyle, injectable);
        initTimer();
        initHook();
    }

    public TimerPagerLayout(Context context) {
        this(context, null);
    }

    public TimerPagerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, false);
    }

    private void initTimer() {
        this.period = 0;
        this.timer = new RepeatingTimer();
        this.timer.setCallback(this.timerListener);
    }

    private void initHook() {
    }

    /**
     * Only used when initViews next starts a stopped timer; a running timer keeps its interval.
     */
    public void setPeriod(long period) {
        this.period = period;
    }

    public void initDefaults() {
        if (this.timer != null) {
            this.timer.stop();
        }
    }

    public void initViews() {
        if (this.timer != null && this.timer.isStopped() && this.period > 0) {
            this.timer.setInterval(this.period);
            this.timer.start();
        }
    }

    public void createPagerView() {
        if (this.timer != null) {
            this.timer.setCallback(null);
            this.timer.cancel();
            this.timer = null;
        }
        this.period = 0;
    }

    /**
     * Package-visible and written only by onTouchEvent.
     */
    boolean touching = false;
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares the raw action value, so MOVE and secondary-pointer events leave the flag as it
        // was.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.onTouchEvent(event);
    }
}
