/*
 * Receives SpeechEngine events: onStart before the first audio, onData for each piece, and onError
 * with the final code, which is 0 on success.
 */
package com.baidu.speechsynthesizer.data;

public interface SynthesizerListener {
    public void onStart();

    /**
     * 获取到部分合成数据
     *
     * @param audioData 合成的音频数据
     */
    public void onData(byte[] audioData);

    public void onError(int code);
}
