/*
 * Hook that receives a MotionEvent and answers with a boolean.
 */
package com.baidu.shucheng91.common.view;

import android.view.MotionEvent;

public interface TouchInterceptor {

    public boolean onInterceptTouch(MotionEvent motion);
}
