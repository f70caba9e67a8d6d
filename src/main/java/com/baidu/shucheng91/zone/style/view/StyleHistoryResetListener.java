/*
 * Resets a StyleLayout when its header refresh fires. addHeader clears the saved history state and
 * then calls reload(false, false), while pullHeader ignores the pull distance.
 */
package com.baidu.shucheng91.zone.style.view;

import com.baidu.shucheng91.common.view.HeaderRefreshListener;

class StyleHistoryResetListener implements HeaderRefreshListener {
    final StyleLayout layout;

    StyleHistoryResetListener(StyleLayout styleLayout) {
        this.layout = styleLayout;
    }

    @Override
    public void pullHeader(int i) {
    }

    @Override
    public void addHeader() {
        this.layout.setmHistoryState(null);
        this.layout.reload(false, false);
    }
}
