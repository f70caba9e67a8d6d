package com.baidu.speechsynthesizer.config;

/**
 * Settings of the audio player.
 */
public final class PlayerConfig {
    /**
     * Bytes written to the track per monitor pass: 3200 bytes are 100 ms of the engine's 16 kHz
     * 16-bit mono audio.
     */
    public static final int BLOCK_SIZE = 3200;

    /**
     * Holds constants only and is never instantiated.
     */
    private PlayerConfig() {
    }
}
