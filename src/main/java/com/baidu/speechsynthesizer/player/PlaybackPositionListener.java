/*
 * Receives AudioTrack position callbacks for an AudioTrackPlayer. Each periodic notification
 * queues a monitor pass (message 4) until the player is finished. Reaching the marker, which the
 * handler sets at the last frame, marks the player finished and stops it.
 */
package com.baidu.speechsynthesizer.player;

import android.media.AudioTrack;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

class PlaybackPositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    final AudioTrackPlayer player;

    PlaybackPositionListener(AudioTrackPlayer player) {
        this.player = player;
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        if (!player.finished) {
            SpeechLogger.logV("keep running");
            // track monitor
            player.handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        // Set first so that later periodic callbacks stop queueing monitor passes.
        player.finished = true;
        try {
            SpeechLogger.logV("marker set at frame: " + track.getNotificationMarkerPosition());
            SpeechLogger.logV("played frames: " + track.getPlaybackHeadPosition());
        } catch (IllegalStateException e) {
            // Only the logging is skipped; stop() still runs.
            SpeechLogger.logV("sorry, the track is corrupted, position unkown");
        }
        player.stop();
        SpeechLogger.logD("player stopped");
    }


}
