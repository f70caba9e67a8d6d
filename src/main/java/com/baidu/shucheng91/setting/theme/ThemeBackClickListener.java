/*
 * Closes the theme panel when its back button is tapped, mirroring the back-key handling in
 * ThemeSettingFragment.onKey.
 */
package com.baidu.shucheng91.setting.theme;

import android.view.View;

import com.baidu.shucheng.search.R;

class ThemeBackClickListener implements View.OnClickListener {

    private final ThemeSettingFragment fragment;

    ThemeBackClickListener(ThemeSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (fragment.panel != null) {
                    // Steps run in order: stop any animation, hide the panel, play the exit
                    // animation, show the original layout again and refresh the assist label with
                    // the current skin name. Nothing happens when the panel is null.
                    fragment.panel.clearAnimation();
                    fragment.panel.setVisibility(View.GONE);
                    fragment.panel.startAnimation(fragment.exitAnimation);
                    fragment.setOriginVisible(true);
                    fragment.updateAssistValue();
                }
                break;

            default:
                break;
        }
    }
}
