/*
 * Stack filter for PanelVisibilityHandler: it accepts an activity only when it reports type
 * text_view, so the listen panel shows whenever such a screen is on the stack, whatever its class.
 */
package com.baidu.shucheng91.bookread;

import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityFilter;

class TextViewFilter implements ActivityFilter {
    
    final PanelVisibilityHandler  handler;
    
    TextViewFilter(PanelVisibilityHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        ActivityType type = activity.getActivityType();
        if (activity != null &&                
                type == ActivityType.text_view) {
            return true;
        }
        
        return false;
    }
    
}
