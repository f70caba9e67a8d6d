/*
 * Receives a push on/off state from the push status requests.
 */
package com.baidu.shucheng91.push;

public interface PushCallback {
    
    void onResult(boolean result);

}
