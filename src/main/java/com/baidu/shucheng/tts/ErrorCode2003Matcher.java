/*
 * Retries only a TtsException with code 2003, whatever the retry count; null and other exceptions
 * never match.
 */
package com.baidu.shucheng.tts;

class ErrorCode2003Matcher implements RetryMatcher {
    public ErrorCode2003Matcher() {
    }

    @Override
    public boolean shouldRetry(Exception e, int retryCount) {
        return e != null && e instanceof TtsException && ((TtsException) e).getCode() == 2003;
    }
}
