/*
 * Passes StatusBarHelper's resolved height to JumpTopController, which uses it as the top margin
 * of its views.
 */
package com.baidu.shucheng91.common;

class JumpTopListener implements HeightCallback {
    final JumpTopController owner;

    JumpTopListener(JumpTopController jumpTopController) {
        this.owner = jumpTopController;
    }

    @Override
    public void onHeightReady(int height) {
        this.owner.applyTopMargin(height);
    }
}
