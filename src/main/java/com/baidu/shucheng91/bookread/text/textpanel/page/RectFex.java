package com.baidu.shucheng91.bookread.text.textpanel.page;

import android.graphics.RectF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A RectF that is marked Serializable so page rectangles can be written with Java serialization;
 * RectF itself is not serializable, so its edges are written here.
 */
public class RectFex extends RectF implements Serializable {
    public RectFex(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeFloat(left);
        out.writeFloat(top);
        out.writeFloat(right);
        out.writeFloat(bottom);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
    }
}
