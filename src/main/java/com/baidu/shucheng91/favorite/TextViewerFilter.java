/*
 * Accepts only activities of type text_view or pdf_viewer, so that FavoriteOperation.openItem can
 * look up an open reader through ActivityStack and finish it.
 */
package com.baidu.shucheng91.favorite;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

class TextViewerFilter implements ActivityFilter {
    final FavoriteOperation owner;
    
    TextViewerFilter(FavoriteOperation owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean accept(BaseActivity activity) {
        // A null activity is rejected, and so is any other activity type.
        if (activity != null) {
            ActivityType type = activity.getActivityType();
            if (type == ActivityType.text_view
                    || type == ActivityType.pdf_viewer) {
                return true;
            }
        }
        return false;
    }
}
