/*
 * Callbacks a player fires when playback starts, pauses, resumes and stops.
 */
package com.baidu.speechsynthesizer.player;

public interface PlayerListener {
    void onStart(PlayerBase player);

    void onPause(PlayerBase player);

    void onResume(PlayerBase player);

    void onStop(PlayerBase player);
}
