package com.baidu.shucheng91.bookread.text.textpanel.page;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * A RectF that is marked Serializable so page rectangles can be written with Java serialization.
 */
public class RectFex extends RectF implements Serializable {
    public RectFex(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }
}
