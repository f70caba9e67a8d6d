/*
 * Stack filter for EyestrainActivity.onResume: it accepts any non-null TextViewerActivity or
 * subclass, matching by class rather than by reported type.
 */
package com.baidu.shucheng91.bookread;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.common.ActivityFilter;

class TextViewerFilter implements ActivityFilter {
    
    final EyestrainActivity activity;
    
    TextViewerFilter(EyestrainActivity atv) {
        this.activity = atv;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        if (activity != null && 
                (activity instanceof TextViewerActivity)) {
            return true;
        }
        
        return false;
    }
    
}
