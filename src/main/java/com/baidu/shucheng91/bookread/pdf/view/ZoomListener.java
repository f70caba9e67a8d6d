/*
 * Receives a pinch's begin, scale and end; returning true from onScale rebases the detector's
 * start event.
 */
package com.baidu.shucheng91.bookread.pdf.view;

public interface ZoomListener {

    public boolean onScale(TwoFingerGestureDetector detector);

    public boolean onScaleBegin(TwoFingerGestureDetector detector);

    public void onScaleEnd(TwoFingerGestureDetector detector);

}
