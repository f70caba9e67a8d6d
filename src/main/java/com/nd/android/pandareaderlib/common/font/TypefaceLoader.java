package com.nd.android.pandareaderlib.common.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

/**
 * Loads a typeface from a font file; a file that cannot be loaded shows the error hint, if one is
 * set, and gives null.
 */
public class TypefaceLoader {

    private final Context context;
    /**
     * Zero means no hint is set.
     */
    private int errorHint;

    public TypefaceLoader(Context context) {
        this.context = context;
    }

    public void setErrorHint(int resId) {
        this.errorHint = resId;
    }

    public Typeface load(File file) {
        if (file != null && file.isFile()) {
            try {
                return Typeface.createFromFile(file);
            } catch (RuntimeException e) {
                // Falls through to the hint below.
            }
        }
        // The hint is shown only on the main thread; from any other thread, or with no hint or
        // context, a failed load just gives null.
        if (errorHint != 0 && context != null && Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, errorHint, Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
