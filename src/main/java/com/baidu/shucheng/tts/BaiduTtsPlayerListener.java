/*
 * Relays synthesizer callbacks to the owning player. Speech start and finish are posted to the
 * main thread as tasks; pause, resume and errors are notified directly, and the other callbacks
 * only log.
 */
package com.baidu.shucheng.tts;

import android.util.Log;

import com.baidu.speechsynthesizer.SpeechSynthesizer;

class BaiduTtsPlayerListener extends ProxySpeechSynthesizerListener {
    final BaiduTtsPlayer owner;

    BaiduTtsPlayerListener(BaiduTtsPlayer baiduTtsPlayer) {
        this.owner = baiduTtsPlayer;
    }

    @Override
    public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {
        Log.e("BaiduTtsPlayer", "onBufferProgressChanged -> progress: " + progress + ".");
    }

    @Override
    public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] data, boolean isLastData) {
    }

    @Override
    public void onStartWorking(SpeechSynthesizer synthesizer) {
        Log.e("BaiduTtsPlayer", "onStartWorking");
    }

    @Override
    public void onSpeechStart(SpeechSynthesizer synthesizer) {
        Log.e("BaiduTtsPlayer", "onSpeechStart");


        // StartSpeechTask reports the current sentence's progress on the main thread.
        owner.postToMain(new StartSpeechTask(this));
    }

    @Override
    public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {
        Log.e("BaiduTtsPlayer", "onSpeechProgressChanged -> progress: " + progress + ".");
    }

    @Override
    public void onSpeechPause(SpeechSynthesizer synthesizer) {
        Log.e("BaiduTtsPlayer", "onSpeechPause");

        owner.notifyPaused();
    }

    @Override
    public void onSpeechResume(SpeechSynthesizer synthesizer) {
        Log.e("BaiduTtsPlayer", "onSpeechResume");

        owner.notifyStopped();
    }

    @Override
    public void onSpeechFinish(SpeechSynthesizer synthesizer) {
        Log.e("BaiduTtsPlayer", "onSpeechFinish");


        // After a 300 ms delay, NextSentenceTask speaks the next sentence or, when none remain,
        // reports completion.
        owner.postToMainDelayed(new NextSentenceTask(this), 300L);
    }

    @Override
    public void onError(SpeechSynthesizer synthesizer, int errorCode) {
        Log.e("BaiduTtsPlayer", "onError - errorCode = " + errorCode);
        // The raw engine code is wrapped so the matchers can read it through getCode.
        owner.notifyError(new TtsException(errorCode));
    }

    @Override
    public void onCancel(SpeechSynthesizer synthesizer) {
        Log.e("BaiduTtsPlayer", "onCancel");
    }
}
