/*
 * Listener for the slide-out animation back to the original settings layout. Clicks are blocked
 * while it runs. At the end the grid layout becomes invisible, clicks are restored and the scheme
 * lists are rebuilt.
 */
package com.baidu.shucheng91.setting;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng.search.R;

class ExitAnimationListener implements Animation.AnimationListener {
    final SchemeSettings panel;

    ExitAnimationListener(SchemeSettings panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.setLabelsClickable(true);
        if (panel.activity != null) {
            panel.activity.findViewById(R.id.theme_setting_new_layout).setVisibility(View.INVISIBLE);
        }
        panel.refreshSchemes();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        panel.setLabelsClickable(false);
    }
}
