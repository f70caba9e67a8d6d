package com.baidu.shucheng91.setting.theme;

import android.view.animation.Animation;

/**
 * Drops the finished exit slide from the panel, so the page no longer counts it as showing.
 */
class ThemeExitAnimationListener implements Animation.AnimationListener {

    private final ThemeSettingFragment fragment;

    ThemeExitAnimationListener(ThemeSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The panel is read when the animation ends, not when the listener is built, so whatever
        // panel the fragment holds then is cleared.
        if (fragment.panel != null) {
            fragment.panel.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
