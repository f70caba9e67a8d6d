package com.baidu.speechsynthesizer;

/**
 * 数据合成回调接口
 */
public interface SpeechSynthesizerListener {
    /**
     * 开始工作回调
     *
     * @param synthesizer
     */
    void onStartWorking(SpeechSynthesizer synthesizer);

    /**
     * 数据合成缓冲进度回调<br>
     * 功能：<br>
     * 数据合成缓冲进度变化时回调接口，在数据合成时进度从0到100，合成结束变化为100。<br>
     * 规则：<br>
     * 1.每一次合成产生时，缓冲进度从0到100。<br>
     *
     * @param progress 缓冲进度，0~100
     */
    void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress);

    /**
     * 合成数据回调
     *
     * @param datas
     * @param isLast
     */
    void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] datas, boolean isLast);

    /**
     * 出错回调
     *
     * @param error
     */
    void onError(SpeechSynthesizer synthesizer, int error);

    /**
     * 开始播放回调
     */
    void onSpeechStart(SpeechSynthesizer synthesizer);

    /**
     * 暂停播放回调
     */
    void onSpeechPause(SpeechSynthesizer synthesizer);

    /**
     * 继续播放回调
     */
    void onSpeechResume(SpeechSynthesizer synthesizer);

    /**
     * 播放结束回调
     */
    void onSpeechFinish(SpeechSynthesizer synthesizer);

    /**
     * 播放进度回调
     *
     * @param progress
     */
    void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress);

    /**
     * 播放取消回调
     */
    void onCancel(SpeechSynthesizer synthesizer);
}
