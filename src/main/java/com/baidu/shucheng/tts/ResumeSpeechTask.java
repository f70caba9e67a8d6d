/*
 * Re-speaks the queue's current sentence; SpeechQueue posts it 300 ms after a retryable failure.
 */
package com.baidu.shucheng.tts;

class ResumeSpeechTask implements Runnable {
    final SpeechQueue queue;

    ResumeSpeechTask(SpeechQueue speechQueue) {
        this.queue = speechQueue;

    }

    @Override
    public void run() {

        this.queue.resumeCurrent();
    }
}
