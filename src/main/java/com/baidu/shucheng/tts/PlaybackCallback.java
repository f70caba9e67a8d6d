package com.baidu.shucheng.tts;

/**
 * Receives playback events from the engine.
 */
public interface PlaybackCallback {
    /**
     * Sentences are ready and speaking begins.
     */
    void onSpeechDone();

    /**
     * Called with the engine's new state on every state change.
     */
    void onBufferProgress(int status);

    /**
     * The resumed argument is true for the first report after playback was cancelled.
     */
    void onSentenceProgress(int percent, int start, int end, boolean resumed);

    /**
     * A null error means every sentence has been spoken.
     */
    void onPlaybackError(TtsException error);

    void onPause();

    void onResume();
}
