/*
 * Click handler that finishes the reminder activity it was given, closing that screen on a tap.
 */
package com.baidu.shucheng91.bookread;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    
    final EyestrainActivity  activity;
    
    ExitClickListener(EyestrainActivity atv) {
        this.activity = atv;
    }
    
    @Override
    public void onClick(View v) {
        
        activity.finish();
    }
    
}
