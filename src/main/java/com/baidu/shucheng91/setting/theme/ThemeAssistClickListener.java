/*
 * Opens the theme panel when the assist label is tapped.
 */
package com.baidu.shucheng91.setting.theme;

import android.view.View;

import com.baidu.shucheng.search.R;

class ThemeAssistClickListener implements View.OnClickListener {

    private final ThemeSettingFragment fragment;

    ThemeAssistClickListener(ThemeSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_theme_assist:
                if (fragment.panel != null) {
                    // Any running animation is cleared first, then the panel is made visible and
                    // the enter animation is started. That animation's listener refreshes the grid
                    // on start and hides the original layout on end.
                    fragment.panel.clearAnimation();
                    fragment.panel.setVisibility(View.VISIBLE);
                    fragment.panel.startAnimation(fragment.enterAnimation);
                }
                break;

            default:
                break;
        }
    }
}
