/*
 * Plays synthesized PCM audio through a 16 kHz, 16-bit mono streaming AudioTrack. A PlaybackThread
 * pulls chunks from the SpeechEngine into a 960000-byte staging ByteBuffer and writes them to the
 * track. The first start() creates that thread, and its looper installs the handler; a later
 * start() while running resumes playback by queueing messages 1 (wait for play) and 4 (monitor).
 * pause(), stop() and the handler all touch the track under trackLock. stop() quits and joins the
 * thread, releases the track, and leaves the track, handler and buffer null.
 */
package com.baidu.speechsynthesizer.player;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.baidu.speechsynthesizer.config.PlayerConfig;
import com.baidu.speechsynthesizer.data.SpeechEngine;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.nio.ByteBuffer;

public class AudioTrackPlayer extends PlayerBase {
    /**
     * Two blocks, which is the lower bound for the track buffer.
     */
    private final static int doubleBlock = PlayerConfig.BLOCK_SIZE * 2;
    /**
     * Static, so every instance shares it. The handler also uses it as the length of the silent
     * padding it writes.
     */
    static int bufferSize = doubleBlock;
    private final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private final int refillThreshold = 160000;
    private final int bufferLimit = 480000;
    AudioTrack track;
    private PlaybackThread playThread;
    Handler handler;
    /**
     * The buffer stays in put mode: its position is the count of bytes waiting to go to the track.
     */
    ByteBuffer buffer = ByteBuffer.allocate(960000);
    int totalBytes = 0;
    /**
     * An empty array used only as the lock that guards track calls and the null-out in stop().
     */
    byte[] trackLock = new byte[0];

    public AudioTrackPlayer(SpeechEngine dataSource, PlayerListener listener) {
        super(dataSource, listener);
        bufferSize = AudioTrack.getMinBufferSize(16000, channelConfig, audioFormat);
        SpeechLogger.logV("min buffer size = " + bufferSize);
        // Uses the larger of the platform minimum and two blocks. For example, a minimum smaller
        // than 2*BLOCK_SIZE gives 2*BLOCK_SIZE.
        bufferSize = (doubleBlock < bufferSize) ?
                bufferSize : doubleBlock;
        SpeechLogger.logV("buffer size = " + bufferSize);
        SpeechLogger.logV("max size = 960000");
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                16000, channelConfig, audioFormat, bufferSize,
                AudioTrack.MODE_STREAM);
        track.setPlaybackPositionUpdateListener(new PlaybackPositionListener(this));
        // BLOCK_SIZE/2 frames of two bytes each is BLOCK_SIZE bytes, so a monitor pass is
        // triggered roughly once per block played.
        track.setPositionNotificationPeriod(PlayerConfig.BLOCK_SIZE / 2);
    }

    @Override
    @SuppressLint("NewApi")
    public void start() {
        if (!started) {
            // Quits a leftover thread before a new one is made, so only one looper feeds the
            // track.
            if (playThread != null && handler != null) {
                playThread.quit();
                playThread = null;
            }
            playThread = new PlaybackThread(this, "AudioTrackPlayThread");
            playThread.start();
            started = true;
            stopRequested = false;
            finished = false;
        } else {
            // Resume branch. It needs handler to be non-null, and handler is only set once the
            // thread's looper is prepared.
            paused = false;
            listener.onResume(this);
            // wait for play, then monitor the track
            handler.sendEmptyMessage(1);
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void pause() {
        // Set before the lock, so the handler stops calling startPlayback even if the track is not
        // usable.
        paused = true;
        synchronized (trackLock) {
            if (track == null
                    || track.getState() != android.media.AudioTrack.STATE_INITIALIZED) {
                return;
            }
            track.pause();
        }
        listener.onPause(this);
    }

    @Override
    @SuppressLint("NewApi")
    public void stop() {
        SpeechLogger.logD("player will stop");
        // Makes stop() run once per start; only start() clears stopRequested.
        if (stopRequested) {
            SpeechLogger.logV("player has stopped, return");
            return;
        }
        stopRequested = true;
        finished = true;
        // Pending messages are dropped and the thread is joined, so no handler pass is still
        // running when the track is released below.
        handler.removeCallbacksAndMessages(null);
        playThread.quit();
        SpeechLogger.logV("audioPlayThread quit");
        try {
            playThread.join();
        } catch (InterruptedException e) {
        }
        SpeechLogger.logV("audioPlayThread joined");
        synchronized (trackLock) {
            if (track != null
                    && track.getState() == android.media.AudioTrack.STATE_INITIALIZED) {
                // Mutes the track and waits 20 ms before pausing, flushing and releasing it.
                track.setStereoVolume(0.0F, 0.0F);
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException e) {
                }
                track.pause();
                track.flush();
                track.release();
                track = null;
            }
        }
        SpeechLogger.logV("track released");
        // onStop is reported only if onStart was reported during this run.
        if (startNotified) {
            startNotified = false;
            listener.onStop(this);
        }
        started = false;
        endOfData = false;
        playThread = null;
        handler = null;
        buffer = null;
        System.gc();
    }

    /**
     * True once at least one full block is waiting in the staging buffer.
     */
    final boolean hasEnoughData() {
        return buffer.position() >= PlayerConfig.BLOCK_SIZE;
    }
}
