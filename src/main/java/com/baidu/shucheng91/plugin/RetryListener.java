/*
 * Callback fired when an error page asks to load its data again.
 */
package com.baidu.shucheng91.plugin;

public interface RetryListener {

    /**
     * 重试加载数据
     */
    void onRetry();

}
