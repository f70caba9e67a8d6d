package com.baidu.speechsynthesizer.util;

/**
 * Facts about this SDK build.
 */
public final class SdkInfo {
    /**
     * Version reported by SpeechSynthesizer.libVersion().
     */
    public static final String VERSION = "1.0.0";

    /**
     * Holds only constants and is never instantiated.
     */
    private SdkInfo() {
    }
}
