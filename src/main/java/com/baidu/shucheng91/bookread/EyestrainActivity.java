/*
 * Full-screen eye-strain reminder that closes on a tap of its root layout and fades in and out
 * with custom transitions. It shows a "listen" panel only while a TextViewerActivity is on the
 * app's activity stack. It checks this once, 500 ms after creation, through
 * PanelVisibilityHandler, and again on each resume. The panel's button is handled by
 * StopReminderClickListener.
 */
package com.baidu.shucheng91.bookread;

import android.os.Bundle;
import android.view.View;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.ui.frame.ActivityType;
import com.baidu.shucheng.ui.frame.BaseActivity;
import com.baidu.shucheng91.SuperViewerActivity;
import com.baidu.shucheng91.common.ActivityStack;

public class EyestrainActivity extends SuperViewerActivity {
    
    View listenPanel;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.eye_strain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {      
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_eye);
        
        findViewById(R.id.eye_layout).setOnClickListener(new ExitClickListener(this));
        
        findViewById(R.id.btn_listen_goto).setOnClickListener(new StopReminderClickListener(this));
        
        listenPanel = findViewById(R.id.panel_listen_goto);
        listenPanel.setVisibility(View.GONE);
        // The panel gets its own do-nothing click handler, so tapping it does nothing.
        listenPanel.setOnClickListener(new EmptyClickListener(this));
        
        // Re-check the panel visibility after a short delay.
        (new PanelVisibilityHandler(this)).sendEmptyMessageDelayed(0, 500);
        
        // Called inside onCreate after setContentView so the fade-in replaces the default opening
        // transition.
        overridePendingTransition(R.anim.fade_in_eye, R.anim.hold);            
    }

    @Override
    protected void onResume() {

        super.onResume();
        
        // Check the activity stack and see if there's a TextViewerActivity around, thus the 
        // panel is visible or not.
        ActivityStack stack = ActivityStack.getInstance();
        stack.dumpStack();
        BaseActivity act = stack.find(new TextViewerFilter(this));
        
        if (listenPanel != null) {
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            listenPanel.setVisibility(act != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Must come after super.finish() to swap in the fade-out as the closing transition.
        overridePendingTransition(R.anim.hold, R.anim.fade_out_eye);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
