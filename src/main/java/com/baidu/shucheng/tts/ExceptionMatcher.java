/*
 * Yes-or-no test on an exception, used to single out one engine error.
 */
package com.baidu.shucheng.tts;

public interface ExceptionMatcher {
    public abstract boolean matches(Exception e);
}
