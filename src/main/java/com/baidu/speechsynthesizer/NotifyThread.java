package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

/**
 * Tells whoever waits on the synthesizer that the current task has ended, with 0 for a normal end
 * or the error code. It runs on its own thread so that the caller, often a player or engine
 * callback, never blocks on the synthesizer's lock.
 */
class NotifyThread extends Thread {
    private final SpeechSynthesizer synthesizer;
    /**
     * Used only in the log line. Waiters get no code from the notify.
     */
    private final int error;

    NotifyThread(SpeechSynthesizer synthesizer, int error) {
        super("NotifyThread");
        this.synthesizer = synthesizer;
        this.error = error;
    }

    @Override
    public void run() {
        SpeechLogger.logD("task ended with: " + error);
        // notifyAll needs the monitor. Taking it here, on this thread, is what spares the caller.
        synchronized (synthesizer) {
            synthesizer.notifyAll();
        }
    }
}
