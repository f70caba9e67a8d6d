package com.baidu.speechsynthesizer.data;

/**
 * Receives each block of audio the engine produces during synthesis.
 */
public interface NewDataListener {
    /**
     * 当数据生成时被回调，回调函数实现此方法用于处理新产生的声音数据。
     *
     * @param data 新生成的数据
     * @return 0表示继续合成，-1表示停止合成
     */
    int onAudioData(byte[] data);
}
