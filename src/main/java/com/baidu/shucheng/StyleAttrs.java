package com.baidu.shucheng;

import com.baidu.shucheng.search.R;

/**
 * Attribute arrays of the app's widgets, read with obtainStyledAttributes.
 */
public final class StyleAttrs {

    /** Index 0 is the fill colour, 1 the stroke colour, 2 the dot spacing (values/attrs.xml). */
    public static final int[] CircleFlowIndicator = R.styleable.CircleFlowIndicator;

    /**
     * The class holds only constants, so it is never instantiated.
     */
    private StyleAttrs() {
    }
}
