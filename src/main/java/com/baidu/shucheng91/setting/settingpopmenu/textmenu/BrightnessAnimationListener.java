package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * Drops the finished slide from the bar, so a bar hidden before sliding out is no longer drawn.
 */
class BrightnessAnimationListener implements Animation.AnimationListener {

    final BrightnessPopMenu menu;
    final View view;

    BrightnessAnimationListener(BrightnessPopMenu menu, View view) {
        this.menu = menu;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaching the finished animation keeps a hidden bar from still drawing its last frame. A
        // null view is skipped.
        if (view != null) {
            view.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
