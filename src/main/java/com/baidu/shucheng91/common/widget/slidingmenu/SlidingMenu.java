package com.baidu.shucheng91.common.widget.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.shucheng91.view.sliding.SlidingFrameLayout;

/**
 * A menu laid behind the content: sliding the content aside shows it (see
 * {@link SlidingFrameLayout}).
 */
public class SlidingMenu extends SlidingFrameLayout {

    /**
     * Every constructor only passes its arguments on; all behaviour comes from SlidingFrameLayout.
     */
    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
