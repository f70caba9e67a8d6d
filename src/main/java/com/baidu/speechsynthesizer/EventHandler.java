/*
 * Runs on the looper passed in, the main looper in SpeechSynthesizer, and acts on message 1, which
 * DataListener posts with the error code in arg1.
 */
package com.baidu.speechsynthesizer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

class EventHandler extends Handler {
    final SpeechSynthesizer synthesizer;

    EventHandler(SpeechSynthesizer synthesizer, Looper looper) {
        super(looper);
        this.synthesizer = synthesizer;
    }

    // 线程运行在 Looper中
    @Override
    public void handleMessage(Message msg) {
        SpeechLogger.logD("eventHandler#handleMessage: " + msg.what);
        switch (msg.what) {
            case 1:
                // 通知播放线程错误。
                new NotifyThread(synthesizer, msg.arg1).start();
                synthesizer.listener.onError(synthesizer, msg.arg1);
                // An error while NOT_INIT resets the synthesizer; otherwise only the engine's end
                // flag is set and the current state is kept.
                if (synthesizer.playerState == SpeechSynthesizer.PLAYER_STATE_NOT_INIT) {
                    synthesizer.reset();
                } else {
                    synthesizer.engine.setEndReceived(true); // 设置数据结束标志
                }
                break;
        }
    }
}
