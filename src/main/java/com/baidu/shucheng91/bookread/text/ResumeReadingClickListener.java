/*
 * Dialog button that resumes auto page turning. It chooses the flip mode, closes the dialog, shows
 * the scroll toast, sets autoScrolling, starts scrolling and hides the percent panel.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * TextViewerActivity内部使用的恢复自动翻页项单击监听器类。
 */
class ResumeReadingClickListener implements DialogInterface.OnClickListener {
    /**
     * 内部持有的TextViewerActivity实例。
     */
    final TextViewerActivity activity;

    /**
     * 创建直接持有指定TextViewerActivity实例的对象。
     * 
     * @param activity
     *            TextViewerActivity实例。
     */
    ResumeReadingClickListener(TextViewerActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Read mode 0 uses the style picked through ChoiceSelectListener. Any other read mode
        // forces mode 3, which AutoPageThread handles as a page flip.
        if (activity.settings2.getReadMode() == 0) {
            activity.settings2.setFlipMode(activity.scrollStyle);
        } else {
            activity.settings2.setFlipMode(3);
        }
        dialog.dismiss();
        activity.showScrollToast(true);
        activity.autoScrolling = true;
        activity.startAutoScroll();
        if (activity.percentIndicator != null) {
            activity.percentIndicator.showPanel(false);
        }
    }

}
