/*
 * Thin subclass of the library SpeechSynthesizer whose overrides all call straight through to
 * super and add no behavior. BaiduTtsPlayer builds one in initSynthesizer.
 */
package com.baidu.shucheng.tts;

import android.content.Context;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;

public class ProxySpeechSynthesizer extends SpeechSynthesizer {
    public ProxySpeechSynthesizer(Context context, String license,
                        SpeechSynthesizerListener startListener) {
        super(context, license, startListener);
    }

    @Override
    public String libVersion() {
        return super.libVersion();
    }

    @Override
    public int initEngine() {
        return super.initEngine();
    }

    @Override
    public int initEngine(boolean isUseBluetooth) {
        // initSynthesizer calls this with true, and SynthesizeTask treats any nonzero result as a
        // failure.
        return super.initEngine(isUseBluetooth);
    }

    @Override
    public int setParam(String key, String value) {
        return super.setParam(key, value);
    }

    @Override
    public int synthesize(String text) {
        return super.synthesize(text);
    }

    @Override
    public int speak(String text) {
        // SpeechQueue wraps a nonzero result in a TtsException, then retries, skips or reports it.
        return super.speak(text);
    }

    @Override
    public int pause() {
        return super.pause();
    }

    @Override
    public int resume() {
        return super.resume();
    }

    @Override
    public void releaseSynthesizer() {
        super.releaseSynthesizer();
    }

    @Override
    public int getPlayerStatus() {
        return super.getPlayerStatus();
    }

    @Override
    public void cancel() {
        // pausePlayback and cancelPlayback use this to stop the sentence being spoken.
        super.cancel();
    }
}
