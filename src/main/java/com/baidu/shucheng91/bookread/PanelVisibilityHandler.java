/*
 * One-shot check posted from EyestrainActivity.onCreate: shows the listen panel if a text_view
 * activity is on the stack, and hides it otherwise.
 */
package com.baidu.shucheng91.bookread;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityStack;

class PanelVisibilityHandler extends Handler {
    
    final EyestrainActivity activity;
    
    PanelVisibilityHandler(EyestrainActivity a) {
        activity = a;
    }
    
    @Override
    public void handleMessage(Message msg) {
        
        ActivityStack stack = ActivityStack.getInstance();
        // Matches by ActivityType text_view, while onResume matches by the TextViewerActivity
        // class.
        BaseActivity act = stack.find(new TextViewFilter(this));
        
        if (activity.listenPanel != null) {
            activity.listenPanel.setVisibility(act != null ? View.VISIBLE : View.GONE);
        }
    }
    
    
}
