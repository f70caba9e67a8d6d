package com.baidu.shucheng91.common;

/**
 * The screen size under the name the reader's pop-ups use; see ScreenSize.
 */
public class ScreenInfo extends ScreenSize {

    /**
     * Passes all three values to ScreenSize unchanged and adds no state of its own.
     */
    public ScreenInfo(boolean landscape, int width, int height) {
        super(landscape, width, height);
    }
}
