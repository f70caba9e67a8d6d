/*
 * Shows a toast once a height value arrives, placing it according to where the floor layout sits
 * on screen.
 */
package com.baidu.shucheng91.bookread.text;

import android.util.DisplayMetrics;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.common.Toaster;
import com.baidu.shucheng91.common.HeightCallback;

class FloorLayoutListener implements HeightCallback {
    // 外部Activity引用
    final NoteShareActivity activity;
    // 提示信息内容
    final String text;

    /**
     * 构造函数
     * @param activity 绑定的NoteShareActivity实例
     * @param text 要显示的提示信息
     */
    FloorLayoutListener(NoteShareActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onHeightReady(int height) {
        // 高度就绪时，根据楼层布局位置显示提示信息
        View v = activity.findViewById(R.id.layout_floor);
        // Nothing is shown when the activity has no floor layout view.
        if(v != null) {
            // 获取屏幕高度信息
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int screenHeight = dm.heightPixels;

            // 检查楼层布局底部是否与可用区域底部对齐
            if(v.getBottom() == screenHeight - height ) {
                Toaster.showStringWithGravity(text, 16, 0);
            } else {
                // 在楼层布局上方显示提示信息
                Toaster.showToast(text, 16, 0,
                        v.getTop()-v.getHeight() - (screenHeight-height)/2, 0.0F, 0.0F, 0);
            }
        }
    }
}
