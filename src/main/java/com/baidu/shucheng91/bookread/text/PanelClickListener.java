/*
 * Click listener for the text panel: each tap hides the black layer and then forwards the tap to
 * ttsRegulatorListener when one is set.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

/**
 * 用于处理文本显示面板单击的监听器类。
 */
class PanelClickListener implements View.OnClickListener {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定实例的文本显示面板单击监听器对象。
     * @param activity TextViewerActivity实例。
     */
    PanelClickListener(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideBlackLayer();
        // When ttsRegulatorListener is null the layer is still hidden.
        if (activity.ttsRegulatorListener != null) {
        	activity.ttsRegulatorListener.onTap();
        }
    }

}
