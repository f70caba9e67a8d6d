/*
 * Handles a tap on a tab view of a TabGroup, reading and updating the group's selection, thumb and
 * timing fields directly. A click is ignored while tabs are disabled, while pending is set, or
 * within 1200 ms of the last accepted click when a thumb exists. notifyListener decides whether
 * the group's listeners hear about the click.
 */
package com.baidu.shucheng91.common.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final TabGroup tabGroup;
    private boolean notifyListener;

    public TabClickListener(TabGroup tabGroup, boolean notifyListener) {
        this.tabGroup = tabGroup;
        this.notifyListener = notifyListener;
    }

    @Override
    public void onClick(View viewClick) {
        if (tabGroup.tabsEnabled && !tabGroup.pending) {
            final long currentTimestamp = System.currentTimeMillis();
            // For example, with the last accepted click at 1000 ms, a click at 2100 is dropped
            // when a thumb exists and one at 2300 goes through.
            if (currentTimestamp - tabGroup.timestamp > 1200 || !tabGroup.hasThumb()) {
                final int tabIndex = tabGroup.adjustIndex(viewClick.getId());
                if (tabIndex != tabGroup.thumbIndex) {
                    if (!tabGroup.isTabDisabled(tabIndex)) {
                        tabGroup.selectedIndex = tabIndex;
                        if (tabGroup.tabChangeListener != null && notifyListener) {
                            tabGroup.tabChangeListener.onPageChanged(tabGroup.selectedIndex);
                        }
                        tabGroup.refreshTabs();
                        if (tabGroup.hasThumb()) {
                            // Returns early, which skips the direct onTabSelected call and the
                            // timestamp update below.
                            tabGroup.moveThumbTo(tabGroup.selectedIndex, tabGroup.getVisibility() == View.VISIBLE);
                            return;
                        } else {
                            tabGroup.thumbIndex = tabIndex;
                        }
                    } else if (tabGroup.isHtc802()) {
                        tabGroup.restoreThumbPosition();
                    }
                    // Reached after a selection without a thumb, and also after a click on a
                    // disabled tab.
                    if (tabGroup.tabChangeListener != null && notifyListener) {
                        tabGroup.tabChangeListener.onTabSelected(tabGroup, tabIndex);
                    }
                } else if (!tabGroup.pending && tabGroup.clickAgainListener != null && notifyListener) {
                    tabGroup.clickAgainListener.onTabSelected(tabGroup, tabGroup.selectedIndex);
                    tabGroup.refreshTabs();
                }
                tabGroup.timestamp = currentTimestamp;
            }
        }
    }
}
