/*
 * Checked exception carrying an integer error code, plus an optional message kept in its own
 * field.
 */
package com.baidu.shucheng.tts;

public class TtsException extends Exception {

    private final int code;
    private final String message;

    public TtsException(int code) {
        this(code, null);
    }

    public TtsException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

}
