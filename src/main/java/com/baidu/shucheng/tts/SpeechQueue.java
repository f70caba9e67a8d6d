/*
 * Holds the sentences of one text and speaks them one at a time through the player's synthesizer.
 * enqueue starts the first sentence, and NextSentenceTask starts each later one, but only while
 * running is true. Pause and stop clear running and cancel the engine, while resume sets running
 * again and re-speaks the current sentence.
 */
package com.baidu.shucheng.tts;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

class SpeechQueue {
    final BaiduTtsPlayer player;
    private final AtomicBoolean running;
    /**
     * The sentence last taken from the list, used by resumeCurrent and reportProgress.
     */
    private Sentence current;
    /**
     * Set by cancelPlayback and cleared by the next reportProgress, which passes it on as resumed.
     */
    private final AtomicBoolean pendingResume;
    private ArrayList<Sentence> sentences;
    private String text;

    public SpeechQueue(BaiduTtsPlayer player) {
        this.player = player;
        this.running = new AtomicBoolean(true);
        this.pendingResume = new AtomicBoolean(false);
    }

    public boolean isRunning() {
        return this.running.get();
    }

    public void speakNext() {
        if (hasSentences() && isRunning()) {
            if (!this.running.get()) {
                return;
            }
            // The sentence is removed before speaking so that current keeps it for resumeCurrent
            // and reportProgress.
            this.current = this.sentences.remove(0);

            int result = this.player.synthesizer.speak(current.getText());

            if (result != 0) {
                final TtsException error = new TtsException(result);
                // Treated as a finished sentence: onSpeechFinish schedules the next one, so this
                // sentence is skipped.
                if (BaiduTtsPlayer.connectMatcher.matches(error)) {
                    if (this.player.listener2 != null) {
                        this.player.listener2.onSpeechFinish(this.player.synthesizer);
                    }

                    return;

                } else if (BaiduTtsPlayer.retryMatcher.shouldRetry(error, 0)) {

                    // Retries the same sentence, now held in current, after 300 ms.
                    player.postToMainDelayed(new ResumeSpeechTask(this), 300L);

                } else {
                    player.notifyError(new TtsException(result));
                }
            }
        }
    }

    /**
     * Speaks the whole current sentence again from its start. Unlike speakNext it has no retry
     * branch, only skip or error.
     */
    public void resumeCurrent() {
        if (this.current != null) {
            int result = this.player.synthesizer.speak(this.current.getText());

            if (result != 0) {

                TtsException error = new TtsException(result);

                if (BaiduTtsPlayer.connectMatcher.matches(error)) {

                    if (this.player.listener2 != null) {
                        this.player.listener2.onSpeechFinish(this.player.synthesizer);
                    }

                } else {

                    this.player.notifyError(error);
                }
            }
        }

    }

    public void reportProgress() {
        int textLength = this.text != null ? this.text.length() : 0;
        int start = 0;

        if (this.current != null) {
            start = this.current.getStart();
        }

        int end = 0;

        if (this.current != null) {
            end = this.current.getEnd();
        }

        int percent;
        if (textLength != 0) {
            // The sentence midpoint as a percentage, in integer math. For example, start 10, end
            // 30 and length 200 give (41)/2 = 20 and 2000/200 = 10. With no current sentence the
            // result is 0.
            percent = (start + end + 1) / 2 * 100 / textLength;
        } else {
            percent = 0;
        }

        this.player.notifyProgress(
                percent, start, end, this.pendingResume.compareAndSet(true, false));
    }

    public boolean hasSentences() {
        return this.sentences != null && !this.sentences.isEmpty();
    }

    /**
     * Sets running even after a pause. An empty or null list ends at once with notifyError(null).
     */
    public void enqueue(String text, ArrayList<Sentence> sentences) {
        this.text = text;
        this.sentences = sentences;
        this.running.set(true);
        if (hasSentences()) {
            speakNext();
        } else {
            this.player.notifyError((TtsException) null);
        }
    }

    public void pausePlayback() {
        if (this.running.compareAndSet(true, false) && this.player.synthesizer != null) {
            this.player.synthesizer.cancel();
        }
    }

    public void resumePlayback() {
        if (this.running.compareAndSet(false, true)) {
            resumeCurrent();
        }
    }

    public void cancelPlayback() {
        if (this.running.compareAndSet(true, false)) {
            this.pendingResume.compareAndSet(false, true);
            if (this.player.synthesizer != null) {
                this.player.synthesizer.cancel();
            }
        }
    }
}
