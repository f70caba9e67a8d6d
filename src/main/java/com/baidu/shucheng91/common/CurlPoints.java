/*
 * Holds the mutable points of one curl edge; start, control and end form a quadratic curve.
 */
package com.baidu.shucheng91.common;

import android.graphics.PointF;

public class CurlPoints {
    public PointF startPoint = new PointF();
    public PointF controlPoint = new PointF();
    public PointF extraPoint = new PointF();
    public PointF endPoint = new PointF();
}
