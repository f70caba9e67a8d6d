/*
 * Click handler that does nothing; attaching it makes a view take taps without any action.
 */
package com.baidu.shucheng91.bookread;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    
    final EyestrainActivity  activity;
    
    EmptyClickListener(EyestrainActivity atv) {
        this.activity = atv;
    }
    
    @Override
    public void onClick(View v) {
        // Do nothing.
        return;
    }
    
}
