/*
 * Looper thread for playback. Once its looper is ready, it creates the player's handler and queues
 * the first fetch, which starts the fetch and play cycle.
 */
package com.baidu.speechsynthesizer.player;

import android.os.HandlerThread;

class PlaybackThread extends HandlerThread {
    final AudioTrackPlayer player;

    public PlaybackThread(AudioTrackPlayer player, String name) {
        super(name);
        this.player = player;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // The player's handler exists only after this runs.
        player.handler = new PlaybackHandler(this, getLooper());
        // wait for package
        player.handler.sendEmptyMessage(2);
    }
}
