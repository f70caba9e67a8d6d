/*
 * Callback that receives the status bar height once StatusBarHelper has resolved it.
 */
package com.baidu.shucheng91.common;

public interface HeightCallback {
    void onHeightReady(int height);
}
