package com.baidu.shucheng.tts;

/**
 * Receives playback events from the engine.
 */
public interface PlaybackCallback {
    void onPlayStart();

    void onStatusChanged(int status);

    /**
     * The resumed argument is true for the first report after playback was cancelled.
     */
    void onProgress(int percent, int start, int end, boolean resumed);

    void onError(TtsException error);

    void onPause();

    void onResume();
}
