package com.baidu.shucheng91.zone.purchase;

import android.view.View;

/**
 * 用来回调view的选中事件
 */
public interface ViewSelectCallback {

    /**
     * 回调事件
     * @param view 被点击的view
     */
    public void onViewSelected(View view, boolean selected);
}
