package com.baidu.shucheng91.zone.purchase;

import android.view.View;

/**
 * 用来回调view的点击事件
 */
public interface ViewClickCallback {

    /**
     * 回调事件
     * @param view 被点击的view
     */
    public void onViewClicked(View view);
}
