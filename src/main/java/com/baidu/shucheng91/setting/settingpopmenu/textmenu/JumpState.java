/*
 * Toggle states: disabled, or the next tap jumps to the start mark or to the end mark.
 */
package com.baidu.shucheng91.setting.settingpopmenu.textmenu;

enum JumpState {
    disableStateChange,
    enableJumpPrev,
    enableJumpToNext,
}
