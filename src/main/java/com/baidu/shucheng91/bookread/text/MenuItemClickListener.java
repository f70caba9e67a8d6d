/*
 * Popup dismiss listener that hides the activity's search keyboard whenever the popup menu closes,
 * whatever caused the dismissal.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.menu.PopupDismissListener;
import com.baidu.shucheng91.menu.PopupWindowHost;

/**
 * TextViewerActivity内用于监听菜单项点击的监听器类。
 */
class MenuItemClickListener implements PopupDismissListener {
    /**
     * 菜单项点击监听器类所持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建针对指定TextViewerActivity实例的菜单项点击监听器对象。
     * 
     * @param activity TextViewerActivity实例。
     */
    MenuItemClickListener(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupWindowHost menu) {
        // The menu argument is not used.
        activity.hideSearchKeyboard();
    }

}
