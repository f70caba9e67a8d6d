package com.baidu.shucheng91.bookread.text;

import android.view.View;
import android.view.animation.Animation;

/**
 * Drops the finished slide from the recommend panel's content, so it is no longer drawn once the
 * menu has slid in or out.
 */
class ContentAnimationListener implements Animation.AnimationListener {
    final RecommendPopMenu popup;
    final View view;

    ContentAnimationListener(RecommendPopMenu popup, View view) {
        this.popup = popup;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With a null view, the end of the animation changes nothing.
        if (view != null) {
            view.clearAnimation();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
