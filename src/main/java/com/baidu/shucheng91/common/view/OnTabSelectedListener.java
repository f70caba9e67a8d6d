package com.baidu.shucheng91.common.view;

/**
 * Notified when a tab is selected.
 */
public interface OnTabSelectedListener {
    /**
     * 当标签被选中
     *
     * @param group    标签组
     * @param tabIndex 选择的标签的index
     */
    void onTabSelected(TabGroup group, int tabIndex);
}
