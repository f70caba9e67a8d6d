/*
 * Listener on the theme panel's enter animation.
 */
package com.baidu.shucheng91.setting.theme;

import android.view.animation.Animation;

class ThemeEnterAnimationListener implements Animation.AnimationListener {

    private final ThemeSettingFragment fragment;

    ThemeEnterAnimationListener(ThemeSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Calls onBackPressed as a refresh hook, which reloads the theme list into the grid as the
        // panel starts sliding in.
        fragment.onBackPressed();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the original layout only after the slide finishes.
        fragment.setOriginVisible(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
