package com.baidu.shucheng91.page;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a page's view once its slide-out animation has ended.
 */
final class PageAnimationListener implements Animation.AnimationListener {
    final BasePage page;

    PageAnimationListener(BasePage page) {
        this.page = page;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * GONE rather than INVISIBLE, so the page takes no layout space once it has slid out.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        View view = page.getContentView();
        // A page with no content view has nothing to hide.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
