/*
 * Listener for the slide-in animation of the scheme grid layout. At the start it shows that layout
 * and blocks the day label and back button. At the end it unblocks them, hides the original
 * settings layout and redraws the demo text and font colour swatch for the mode just chosen.
 */
package com.baidu.shucheng91.setting;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng.search.R;

class EnterAnimationListener implements Animation.AnimationListener {
    final SchemeSettings panel;

    EnterAnimationListener(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.setLabelsClickable(true);
        if (panel.activity != null) {
            View originPanel = panel.activity.findViewById(R.id.theme_setting_origin_layout);
            if (originPanel != null) {
                originPanel.setVisibility(View.GONE);
            }
        }
        panel.updateDemoPanel();
        panel.updateFontColorPreview();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (panel.activity != null) {
            panel.activity.findViewById(R.id.theme_setting_new_layout).setVisibility(View.VISIBLE);
        }
        panel.setLabelsClickable(false);
    }
}
