/*
 * Abstract adapter that redeclares the listener callbacks as abstract, so a concrete subclass such
 * as BaiduTtsPlayerListener must implement each of them.
 */
package com.baidu.shucheng.tts;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;

public abstract class ProxySpeechSynthesizerListener implements
        SpeechSynthesizerListener {
    @Override
    public abstract void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress);

    @Override
    public abstract void onCancel(SpeechSynthesizer synthesizer);

    /**
     * The int is the engine's error code, which the shown subclass wraps in a TtsException.
     */
    @Override
    public abstract void onError(SpeechSynthesizer synthesizer, int errorCode);

    @Override
    public abstract void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] data,
                                boolean isLastData);

    /**
     * Besides the engine, SpeechQueue calls this directly to skip a sentence whose speak failed
     * with the code that connectMatcher matches.
     */
    @Override
    public abstract void onSpeechFinish(SpeechSynthesizer synthesizer);

    @Override
    public abstract void onSpeechPause(SpeechSynthesizer synthesizer);

    @Override
    public abstract void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress);

    @Override
    public abstract void onSpeechResume(SpeechSynthesizer synthesizer);

    @Override
    public abstract void onSpeechStart(SpeechSynthesizer synthesizer);

    @Override
    public abstract void onStartWorking(SpeechSynthesizer synthesizer);
}
