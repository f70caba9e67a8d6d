/*
 * Runs once after the given view is laid out and gives state_bar, chapter_name and read_detail the
 * view's width minus its left and right padding.
 */
package com.baidu.shucheng91.setting;

import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.shucheng.search.R;

class ReadUiLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final SettingReadUIActivity activity;

    ReadUiLayoutListener(SettingReadUIActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (this.view != null) {
            // Removed first, so later layout passes do not repeat the work.
            this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // For a 720 px wide view with 24 px padding on each side, each child gets 672.
            int maxStateWidth = (this.view.getWidth() - this.view.getPaddingLeft()) - this.view.getPaddingRight();
            this.activity.setViewWidth(this.view.findViewById(R.id.state_bar), maxStateWidth);
            this.activity.setViewWidth(this.view.findViewById(R.id.chapter_name), maxStateWidth);
            this.activity.setViewWidth(this.view.findViewById(R.id.read_detail), maxStateWidth);
        }
    }
}
