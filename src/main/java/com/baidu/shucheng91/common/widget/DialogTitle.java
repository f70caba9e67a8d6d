/*
 * Measures a TextView title once normally. If the resulting layout ellipsizes its last line, it
 * turns off single-line mode, takes the text size from the platform medium text appearance, limits
 * the text to two lines and measures again, so the returned size reflects the new settings.
 */
package com.baidu.shucheng91.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Dialog title that, when its last line is ellipsized, switches to at most
 * two lines using the medium text appearance size.
 */
public class DialogTitle extends TextView {
    public DialogTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        storeContext(context);
    }
    private void storeContext(Context context) {
		this.context = context;
	}
	public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        storeContext(context);
    }
    /**
     * Set by every constructor through storeContext; onMeasure reads the medium text appearance
     * style through it.
     */
    private Context context;
    public DialogTitle(Context context) {
        super(context);
        storeContext(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Layout layout = getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            // An empty layout has no last line, so this avoids asking for line -1.
            if (lineCount > 0) {
                int ellipsisCount = layout.getEllipsisCount(lineCount-1);
                if (ellipsisCount > 0) {
                    setSingleLine(false);

                    TypedArray  a = context.obtainStyledAttributes(
                            android.R.style.TextAppearance_Medium,
                            new int[] { android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
                                    android.R.attr.textColor, android.R.attr.textColorHighlight,
                                    android.R.attr.textColorHint, android.R.attr.textColorLink });

                    // Index 0 is textSize, the first requested attribute. If the style lacks it,
                    // 20dp is converted with the display density, e.g. 40px at density 2.
                    int textSize = a.getDimensionPixelSize(0, (int)(20 * getResources().getDisplayMetrics().density));

                    // The size is already in pixels, so the pixel unit avoids scaling it again.
                    // Because the size and line limit change here, the following super.onMeasure
                    // must run, or the first single-line measurement would stand.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    setMaxLines(2);

                    // remeasure
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);                    
                }
            }
        }
    }
}
