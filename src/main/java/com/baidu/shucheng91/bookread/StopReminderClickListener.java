package com.baidu.shucheng91.bookread;

import android.view.View;

import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.common.ActivityStack;

/**
 * The "listen" button: flags the reader to start listening when it resumes (TextViewerActivity
 * onResume), closes one matching reader sub-screen if present, then closes the reminder screen.
 */
class StopReminderClickListener implements View.OnClickListener {
    
    final EyestrainActivity  activity;
    
    StopReminderClickListener(EyestrainActivity atv) {
        this.activity = atv;
    }
    
    @Override
    public void onClick(View v) {
        
        // Read and cleared once by the reader on resume, which then starts listening.
        EyestrainManager.setDisabled(true);
        
        // Find a reader sub-screen, if any, and close it.
        ActivityStack stack = ActivityStack.getInstance();
        // find returns a single match, so at most one sub-screen is closed here.
        BaseActivity act = stack.find(new ReaderActivityFilter(this));
        if (act != null) {            
            act.finish();
        }
        
        // Close the panel activity.
        this.activity.finish();
    }
    
}
