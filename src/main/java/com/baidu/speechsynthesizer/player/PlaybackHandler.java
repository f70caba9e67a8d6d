/*
 * Runs on the playback looper and drives an AudioTrackPlayer through three message codes. Message
 * 2 fetches a chunk from the data source into the staging buffer. Message 4 moves buffered bytes
 * into the track while it is playing. Message 1 starts the track once enough data is there.
 * Message 2 re-queues itself until the buffer reaches 480000 bytes. startPlayback plays the track
 * and queues 4, and the track's periodic callback keeps queueing 4. When the data runs out,
 * message 4 writes the remainder and sets a marker at the last frame, and the marker callback
 * stops the player.
 */
package com.baidu.speechsynthesizer.player;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.speechsynthesizer.config.PlayerConfig;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

class PlaybackHandler extends Handler {
    final PlaybackThread thread;

    PlaybackHandler(PlaybackThread thread, Looper looper) {
        super(looper);
        this.thread = thread;
    }

    @Override
    @SuppressLint("NewApi")
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1: // wait for play
                // With less than a block buffered and synthesis still running, this returns
                // without queueing a retry; a later fetch or resume starts playback instead.
                if (!thread.player.hasEnoughData() && !thread.player.dataSource.isSynthesisDone()) {
                    return;
                }
                SpeechLogger.logV("played frames: " + thread.player.track.getPlaybackHeadPosition());
                // A player already marked finished first gets bufferSize bytes of silence.
                if (thread.player.finished) {
                    thread.player.track.write(new byte[AudioTrackPlayer.bufferSize], 0,
                            AudioTrackPlayer.bufferSize);
                }
                startPlayback();
                SpeechLogger.logD("player play");
                break;
            case 2: // wait for package
                // A null chunk means either that nothing is ready yet or that synthesis is over.
                byte[] newData = thread.player.dataSource.nextChunk();
                if (newData == null) {
                    if (thread.player.dataSource.isSynthesisDone()) {
                        // endOfData is set only once, so playback is kicked only the first time
                        // the end is seen.
                        if (!thread.player.endOfData) {
                            thread.player.endOfData = true;
                            SpeechLogger.logD("no more data");
                            if (!thread.player.paused) {
                                startPlayback();
                            }
                        }
                        return;
                    }
                    try {
                        // Blocks this looper for 100 ms and then polls again, so no other message
                        // runs while it waits.
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        SpeechLogger.logD("cancel wait package");
                    }
                    SpeechLogger.logV("wait for new data...");
                    sendEmptyMessage(2);
                    return;
                }
                int miniPackageSize = newData.length;
                thread.player.totalBytes += miniPackageSize;
                // The limit is widened by exactly the chunk length so that put fits. A limit
                // beyond the 960000-byte capacity throws IllegalArgumentException.
                thread.player.buffer.limit(miniPackageSize + thread.player.buffer.position());
                thread.player.buffer.put(newData);
                SpeechLogger.logV(">>>>>>>>>>>> newData: "
                        + newData.length + " repository: " + thread.player.buffer.position());
                // Once a full block is buffered, playback starts unless the user paused.
                if (thread.player.hasEnoughData()) {
                    SpeechLogger.logD("data buffered...");
                    if (!thread.player.paused) {
                        startPlayback();
                    }
                } else {
                    // Still short of a block: fetch again if another chunk is ready; otherwise
                    // pause the track until more arrives.
                    if (thread.player.dataSource.hasNextChunk()) {
                        sendEmptyMessage(2);
                        SpeechLogger.logD("lack data, try fetch...");
                        return;
                    } else {
                        synchronized (thread.player.trackLock) {
                            if (thread.player.track != null
                                    && thread.player.track.getState()
                                    == android.media.AudioTrack.STATE_INITIALIZED) {
                                thread.player.track.pause();
                            }
                        }
                    }
                }
                // Stops prefetching at 480000 bytes. Message 4 queues more fetches once the level
                // falls under 160000.
                if (thread.player.buffer.position() < 480000) {
                    sendEmptyMessage(2);
                }
                break;
            case 4: // track monitor
                // Monitoring does nothing after finish, with no track, or while the track is not
                // playing, so pauses end the write loop.
                if (!thread.player.finished) {
                    synchronized (thread.player.trackLock) {
                        if (thread.player.track == null) {
                            return;
                        }
                        if (thread.player.track.getPlayState()
                                != android.media.AudioTrack.PLAYSTATE_PLAYING) {
                            return;
                        }
                    }
                    SpeechLogger.logV("repository: "
                            + thread.player.buffer.position() + "/" + thread.player.buffer.limit());
                    if (thread.player.buffer.position() < 160000
                            && thread.player.dataSource.hasNextChunk()) {
                        sendEmptyMessage(2);
                    }
                    // Writes exactly one block, always taken from the front of the buffer.
                    if (thread.player.hasEnoughData()) {
                        int size = thread.player.buffer.position();
                        byte[] buildecdData = new byte[PlayerConfig.BLOCK_SIZE];
                        thread.player.buffer.position(0);
                        thread.player.buffer.get(buildecdData, 0, PlayerConfig.BLOCK_SIZE);
                        int bytesWritten = writeIfPlaying(buildecdData);
                        SpeechLogger.logV("write bytes: " + bytesWritten);
                        if (bytesWritten < 0) {
                            SpeechLogger.logE("track.write ret < 0, will stop");
                            thread.player.finished = true;
                            finishPlayback();
                            break;
                        }
                        // Position bytesWritten, limit size, then compact shifts the unwritten
                        // tail to index 0. For example, if size is 10000 and 4000 bytes were
                        // written, 6000 bytes remain with position 6000. A return of 0 keeps
                        // everything.
                        thread.player.buffer.position(bytesWritten);
                        thread.player.buffer.limit(size);
                        thread.player.buffer.compact();
                        SpeechLogger.logV("<<<<<<<<<<<< consumed data: " + bytesWritten);
                    } else {
                        // After the last chunk, a partial block is flushed in one write.
                        if (thread.player.endOfData) {
                            int size = thread.player.buffer.position();
                            byte[] builcedData = new byte[size];
                            thread.player.buffer.position(0);
                            thread.player.buffer.get(builcedData, 0, size);
                            int bytesWritten = writeIfPlaying(builcedData);
                            SpeechLogger.logV("write bytes: " + bytesWritten);
                            if (bytesWritten < 0) {
                                SpeechLogger.logE("track.write ret < 0, will stop");
                                thread.player.finished = true;
                                finishPlayback();
                                break;
                            }
                            thread.player.buffer.position(bytesWritten);
                            thread.player.buffer.limit(size);
                            thread.player.buffer.compact();
                            SpeechLogger.logV("<<<<<<<<<<<< consumed data: " + bytesWritten);
                            // An empty buffer means no more writes. finished stops the periodic
                            // callback from queueing monitors.
                            if (thread.player.buffer.position() == 0) {
                                SpeechLogger.logD("will stop");
                                thread.player.finished = true;
                            }
                            // With no bytes ever received, the end marker is placed by
                            // finishPlayback instead.
                            if (thread.player.totalBytes == 0) {
                                finishPlayback();
                                break;
                            } else {
                                synchronized (thread.player.trackLock) {
                                    if (thread.player.track != null) {
                                        // 16-bit mono: two bytes per frame
                                        thread.player.track.setNotificationMarkerPosition(
                                                thread.player.totalBytes / 2);

                                        SpeechLogger.logD("track marker set at: "
                                                + thread.player.track.getNotificationMarkerPosition());
                                    }
                                }
                            }

                        } else {
                            // Neither a full block nor the end of data, so fetch more.
                            sendEmptyMessage(2);
                        }
                    }
                }

            // Case 4 falls through to here, which only breaks.
            default:
                break;
        }
    }

    /**
     * onStart is reported once per run, guarded by startNotified, even if playback is kicked
     * several times.
     */
    private void startPlayback() {
        if (!thread.player.startNotified) {
            thread.player.startNotified = true;
            thread.player.listener.onStart(thread.player);
        }
        synchronized (thread.player.trackLock) {
            if (thread.player.track == null ||
                    thread.player.track.getState() != android.media.AudioTrack.STATE_INITIALIZED) {
                return;
            }
            thread.player.track.play();
        }
        // Begins the monitor loop that writes blocks into the now-playing track.
        sendEmptyMessage(4);
    }

    /**
     * Writes under trackLock only while the track is playing, so a pause cannot land between
     * the play-state check and the write; returns 0 when nothing was written.
     */
    private int writeIfPlaying(byte[] data) {
        synchronized (thread.player.trackLock) {
            if (thread.player.track == null || thread.player.track.getPlayState()
                    != android.media.AudioTrack.PLAYSTATE_PLAYING) {
                return 0;
            }
            return thread.player.track.write(data, 0, data.length);
        }
    }

    /**
     * Places the marker at frame 1 and writes bufferSize bytes of silence, so the playback head
     * passes it and the marker callback stops the player.
     */
    private void finishPlayback() {
        synchronized (thread.player.trackLock) {
            if (thread.player.track != null) {
                thread.player.track.setNotificationMarkerPosition(1);
                SpeechLogger.logD("track marker set at: "
                        + thread.player.track.getNotificationMarkerPosition());
                thread.player.track.write(new byte[AudioTrackPlayer.bufferSize], 0, AudioTrackPlayer.bufferSize);
            }
        }
    }
}
