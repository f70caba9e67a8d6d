package com.baidu.shucheng;

import com.baidu.shucheng.search.R;

/**
 * Attribute arrays of the app's own views, read with obtainStyledAttributes.
 */
public final class Styleable {

    /** Index 0 is the avatar width, index 1 its height (values/attrs.xml). */
    public static final int[] AvatarImageView = R.styleable.AvatarImageView;

    /**
     * The class holds only constants, so it is never instantiated.
     */
    private Styleable() {
    }
}
