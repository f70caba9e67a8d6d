/*
 * Decides, from an exception and an attempt count, whether to retry a failed step.
 */
package com.baidu.shucheng.tts;

public interface RetryMatcher {
    public abstract boolean shouldRetry(Exception e, int retryCount);
}
