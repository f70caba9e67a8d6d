/*
 * Relays SpeechEngine output to the client's SpeechSynthesizerListener: a start reports buffer
 * progress 0, each chunk is passed on as data, and onError, which also arrives with the success
 * code, closes the stream and routes failures to the main-thread handler.
 */
package com.baidu.speechsynthesizer;

import com.baidu.speechsynthesizer.data.SynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

class DataListener implements SynthesizerListener {
    final SpeechSynthesizer synthesizer;

    DataListener(SpeechSynthesizer synthesizer) {
        this.synthesizer = synthesizer;
    }

    @Override
    public void onError(int error) {
        // playerReady is false for a synthesize-only task, so no player will report a stop and the
        // state must return to IDLE here.
        if (!synthesizer.playerReady) {
            SpeechSynthesizer.updatePlayerState(synthesizer, SpeechSynthesizer.PLAYER_STATE_IDLE);
        }
        synthesizer.listener.onNewDataArrive(synthesizer, new byte[0], true); // 通知数据结束。
        synthesizer.listener.onBufferProgressChanged(synthesizer, 100); // 通知缓冲结束。
        if (error != SpeechSynthesizer.SYNTHESIZER_SUCCESS) {
            SpeechLogger.logE("synthesize error: " + error);
            synthesizer.handler.obtainMessage(1,
                    error, 0).sendToTarget(); // 通知主线程发生错误
        } else if (!synthesizer.playerReady) {
            // 通知播放器合成结束。
            new NotifyThread(synthesizer, 0).start();
        }
    }

    @Override
    public void onStart() {
        synthesizer.listener.onBufferProgressChanged(synthesizer, 0);
    }

    @Override
    public void onData(byte[] datas) {
        synthesizer.listener.onNewDataArrive(synthesizer, datas, false);
    }
}
