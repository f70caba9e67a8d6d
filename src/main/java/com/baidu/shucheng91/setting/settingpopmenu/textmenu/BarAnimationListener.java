package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;
import android.view.animation.Animation;

/**
 * Drops the finished slide from the bar, so a bar hidden before sliding out is no longer drawn.
 */
class BarAnimationListener implements Animation.AnimationListener {

    final TextPopMenu menu;
    final View view;

    BarAnimationListener(TextPopMenu menu, View view) {
        this.menu = menu;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Detaching the finished animation keeps a hidden bar from still drawing its last frame. A
        // null view does nothing.
        if (view != null) {
            view.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
