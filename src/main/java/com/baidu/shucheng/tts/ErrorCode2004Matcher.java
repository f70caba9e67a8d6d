/*
 * Matches only a TtsException with code 2004; null and other exceptions never match.
 */
package com.baidu.shucheng.tts;

class ErrorCode2004Matcher implements ExceptionMatcher {
    @Override
    public boolean matches(Exception e) {
        return e != null && e instanceof TtsException && ((TtsException) e).getCode() == 2004;
    }
}
