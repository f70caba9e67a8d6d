/*
 * Click handler shared by the jump menu's buttons: the previous and next buttons move by chapter
 * through the panel, and the state toggle jumps to the panel's start or end mark.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

import android.view.View;

import com.baidu.shucheng.search.R;

class JumpButtonListener implements View.OnClickListener {
    final JumpPopMenu jumpMenu;

    JumpButtonListener(JumpPopMenu menu) {
        jumpMenu = menu;
    }

    @Override
    public void onClick(View v) {
        // Every button other than the state toggle closes the menu before acting; the toggle
        // leaves the menu open.
        if (v.getId() != R.id.jump_state_change) {
            jumpMenu.dismiss();
        }
        switch (v.getId()) {
            case R.id.pre_article:
                jumpMenu.panel.prevChapter();
                break;
            case R.id.next_article:
                jumpMenu.panel.nextChapter();
                break;
            case R.id.jump_state_change:
                // Each press flips the state, so taps alternate between start mark and end mark.
                // In disableStateChange, which finishShow sets, a tap does nothing.
                switch (jumpMenu.jumpState) {
                    case disableStateChange:
                        break;
                    case enableJumpPrev:
                        jumpMenu.panel.jumpToStartMark();
                        jumpMenu.toastView.setVisibility(View.VISIBLE);
                        jumpMenu.scheduleToastHide();
                        jumpMenu.setJumpState(JumpState.enableJumpToNext);
                        break;
                    case enableJumpToNext:
                        jumpMenu.panel.jumpToEndMark();
                        jumpMenu.toastView.setVisibility(View.VISIBLE);
                        jumpMenu.scheduleToastHide();
                        jumpMenu.setJumpState(JumpState.enableJumpPrev);
                        break;
                }
        }

    }

}
