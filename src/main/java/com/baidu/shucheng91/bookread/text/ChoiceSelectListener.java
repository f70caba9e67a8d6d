/*
 * Single-choice list listener that stores the picked index in the activity's scrollStyle.
 * ResumeReadingClickListener later applies that value as the flip mode in read mode 0.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * TextViewerActivity内部使用的列表选择项单击监听器类。
 */
class ChoiceSelectListener implements DialogInterface.OnClickListener {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /*
     * 创建直接持有指定TextViewerActivity实例的对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    ChoiceSelectListener(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The dialog stays open; only the choice is recorded.
        activity.scrollStyle = which;
    }

}
