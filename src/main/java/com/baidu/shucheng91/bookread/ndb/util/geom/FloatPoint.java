package com.baidu.shucheng91.bookread.ndb.util.geom;

/**
 * A point on the screen, in pixels.
 */
public class FloatPoint {

    public float x;
    public float y;

    public FloatPoint() {
    }

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Euclidean distance, the same in both directions and 0 for equal points.
     */
    public float distanceTo(FloatPoint other) {
        float dx = x - other.x;
        float dy = y - other.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
