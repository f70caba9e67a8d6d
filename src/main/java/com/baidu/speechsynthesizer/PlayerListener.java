/*
 * Translates AudioTrackPlayer lifecycle events into client callbacks and playerState changes:
 * start and resume mean PLAYING, pause means PAUSE, and stop means IDLE followed by the finish
 * callback and Bluetooth SCO shutdown.
 */
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.player.PlayerBase;

class PlayerListener implements com.baidu.speechsynthesizer.player.PlayerListener {
    final SpeechSynthesizer synthesizer;

    PlayerListener(SpeechSynthesizer synthesizer) {
        this.synthesizer = synthesizer;
    }

    @Override
    public void onStart(PlayerBase player) {
        // The client hears onSpeechStart before the state turns PLAYING.
        synthesizer.listener.onSpeechStart(synthesizer);
        SpeechSynthesizer.updatePlayerState(synthesizer, SpeechSynthesizer.PLAYER_STATE_PLAYING);
    }

    @Override
    public void onPause(PlayerBase player) {
        synthesizer.listener.onSpeechPause(synthesizer);
        SpeechSynthesizer.updatePlayerState(synthesizer, SpeechSynthesizer.PLAYER_STATE_PAUSE);
    }

    @Override
    public void onResume(PlayerBase player) {
        synthesizer.listener.onSpeechResume(synthesizer);
        SpeechSynthesizer.updatePlayerState(synthesizer, SpeechSynthesizer.PLAYER_STATE_PLAYING);
    }

    @Override
    public void onStop(PlayerBase player) {
        // 通知播放线程播放结束。
        new NotifyThread(synthesizer, 0).start();
        // IDLE is set before onSpeechFinish, so a listener that calls speak from that callback is
        // not rejected as busy.
        SpeechSynthesizer.updatePlayerState(synthesizer, SpeechSynthesizer.PLAYER_STATE_IDLE);
        synthesizer.listener.onSpeechFinish(synthesizer);
        if (synthesizer.useBluetooth && synthesizer.bluetoothSco != null) {
            synthesizer.bluetoothSco.stopSco();
        }
    }
}
