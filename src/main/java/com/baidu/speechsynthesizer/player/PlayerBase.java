/*
 * Base for players: it holds the SpeechEngine data source, the listener, and the run-state flags
 * that subclasses and their helpers read and change.
 */
package com.baidu.speechsynthesizer.player;

import com.baidu.speechsynthesizer.data.SpeechEngine;

public abstract class PlayerBase {
    protected SpeechEngine dataSource;
    protected boolean started = false;
    protected boolean startNotified = false;
    protected boolean paused = false;
    protected boolean endOfData = false;
    protected boolean stopRequested = false;
    /**
     * Volatile because track callbacks and the playback looper both write and read it.
     */
    protected volatile boolean finished = false;
    protected PlayerListener listener;

    protected PlayerBase(SpeechEngine dataSource, PlayerListener listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void stop();
}
