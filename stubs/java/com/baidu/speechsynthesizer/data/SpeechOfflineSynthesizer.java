/*
 * Stand-in for the native offline speech engine (the bd_etts and bds libraries) behind the speech
 * SDK: this is the engine's Java face with the native methods answered here. The engine is not
 * rebuilt and no licence server is reached: asking for a licence is always refused, a licence is
 * never accepted, and with no engine every engine or session call fails, so synthesis ends in the
 * SDK's licence error (1001 or 1002) before any audio is made.
 */
package com.baidu.speechsynthesizer.data;

import android.content.Context;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

/**
 * Java side of the native offline TTS engine: holds the engine's methods, error and
 * parameter codes, and forwards engine audio callbacks to one listener.
 */
public class SpeechOfflineSynthesizer {
    /**
     * Engine return codes; only some are mapped to SDK codes in convertEngineErrorToSDKError, the
     * rest become 1005.
     */
    public static final int TTS_ERR_NONE = 0;               // 合成正常
    public static final int TTS_ERR_PARTIAL_SYNTH = 1;      // 合成的音频只包含部分要合成的内容
    public static final int TTS_ERR_CONFIG = 2;             // 配置错误
    public static final int TTS_ERR_RESOURCE = 3;           // 资源错误
    public static final int TTS_ERR_HANDLE = 4;             // 在出错的地方使用了非法的handle
    public static final int TTS_ERR_PARMAM = 5;             // 在出错的地方使用了非法的param
    public static final int TTS_ERR_MEMORY = 6;             // 内存操作失败
    public static final int TTS_ERR_TOO_MANY_TEXT = 7;      // 输入的文本太多
    public static final int TTS_ERR_RUN_TIME = 8;           // 在出错的地方流程没有正确的执行
    public static final int TTS_ERR_NO_TEXT = 9;            // 需要合成的文本为空
    public static final int TTS_ERR_LICENSE = 10;            // 授权问题

    /**
     * Parameter type ids passed as the type argument of bdTTSSessionSetParam.
     */
    public static final int TTS_PARAM_PERSON = 1;           // 发音人
    public static final int TTS_PARAM_VOICE_STYLE = 2;      // 语音风格
    public static final int TTS_PARAM_DIGIT_MODE = 3;       // 数字处理模式
    public static final int TTS_PARAM_CODING_FORMAT = 4;    // 字符编码格式
    public static final int TTS_PARAM_VOLUME = 5;          // 朗读音量
    public static final int TTS_PARAM_SPEED = 6;           // 朗读语速
    public static final int TTS_PARAM_PITCH = 7;           // 音调
    public static final int TTS_PARAM_BACKGROUND = 8;       // 背景音乐
    public static final int TTS_PARAM_OPEN_XML = 9;         // 打开/关闭XML功能
    public static final int TTS_PARAM_PUNC_MODE = 10;       // 朗读标点处理模式
    public static final int TTS_PARAM_SYMBOL_FILTER = 11;   // 过滤特殊符号
    public static final int TTS_PARAM_ONE_MODE = 12;
    public static final int TTS_PARAM_TWO_MODE = 13;
    public static final int TTS_PARAM_ENG_MODE = 14;        // 中英文混合时的合成方式
    public static final int TTS_PARAM_AUDIO_FORMAT = 15;    // 合成音频格式
    public static final int TTS_PARAM_DOMAIN = 16;          // 语言领域
    public static final int TTS_PARAM_VOCODER_OPTIM_LEVEL = 17; // 声码器优化级别
    /**
     * One past the highest parameter id; ids from 1 up to 17 lie below it.
     */
    public static final int TTS_PARAM_MAX_VALUE = 18;       // 最大的参数
    private NewDataListener dataListener = null;

    /**
     * 设置一个监听器，该监听器主要是用来监听当声音合成过程中生成一段新数据时会回调的newAudioDataCallback函数
     *
     * @param listener 监听器
     */
    public void setOnNewDataListener(NewDataListener listener) {
        dataListener = listener;
    }

    /**
     * The four int arrays are one-element out-parameters the native side fills with handles;
     * SpeechEngine keeps them and later passes element 0 back to session calls and
     * bdTTSEngineUninit.
     */
    public int bdTTSEngineInit(byte[] voicePath, int[] engineHandle, int[] sessionHandle, int[] dataHandle,
                                      int[] bufferHandle) {
        return TTS_ERR_RESOURCE; // there is no engine to load the voice data into
    }

    public int bdTTSVerifyLicense(Context context, String cuid, byte[] lic, int len, byte[] appid) {
        return -1; // no licence is accepted
    }

    public static int bdTTSVerifyDataFile(byte[] datfile) {
        return TTS_ERR_RESOURCE;
    }

    public int bdTTSGetLicense(Context context, String cuid, String stat, byte[] binary) {
        return -1; // the licence server refuses: nothing is written to binary
    }

    public int bdTTSGetTestAuthorize() {
        return -1;
    }

    public static int bdTTSGetDataFileParam(byte[] datfile, int type, byte[] buffer) {
        return TTS_ERR_RESOURCE;
    }

    public int bdTTSSessionSetParam(int sessionHandle, int type, long value) {
        return TTS_ERR_HANDLE;
    }

    public int bdTTSEngineUninit(int engineHandle, int sessionHandle, int dataHandle, int bufferHandle) {
        return TTS_ERR_NONE;
    }

    public int bdTTSSessionSetText(int sessionHandle, byte[] text, int textLen) {
        return TTS_ERR_HANDLE;
    }

    public int bdTTSSessionSynthesis(int sessionHandle, byte[] text, int textLen) {
        return TTS_ERR_HANDLE;
    }

    /**
     * audioLen and endFlag are one-element out-parameters filled by the native side.
     */
    public int bdTTSSessionGetAudio(int sessionHandle, byte[] audioBuffer, int[] audioLen, int[] endFlag) {
        return TTS_ERR_HANDLE;
    }

    /**
     * 当声音合成过程中生成一段新数据时会回调该函数
     *
     * @param data 新生成的音频数据
     * @return 监听器的返回值
     */
    public int newAudioDataCallback(byte[] data) {
        // The listener must be set before synthesis starts, or this throws NullPointerException.
        // Its return value goes back to the engine: 0 continues, -1 stops.
        return dataListener.onAudioData(data);
    }

    /**
     * Maps an engine code to an SDK code, for example TTS_ERR_RESOURCE (3) to 1003 and
     * TTS_ERR_NO_TEXT (9) to 2004. Unlisted codes, including TTS_ERR_LICENSE, fall back to 1005.
     * Every call is logged as an error, even code 0.
     */
    public static int convertEngineErrorToSDKError(int error) {
        SpeechLogger.logE("engine error: " + error);
        int result = 1005;
        switch (error) {
            case SpeechOfflineSynthesizer.TTS_ERR_NONE:
                result = 0;
                break;
            case SpeechOfflineSynthesizer.TTS_ERR_RESOURCE:
                result = 1003;
                break;
            case SpeechOfflineSynthesizer.TTS_ERR_PARMAM:
                result = 1004;
                break;
            case SpeechOfflineSynthesizer.TTS_ERR_NO_TEXT:
                result = 2004;
                break;
            case SpeechOfflineSynthesizer.TTS_ERR_TOO_MANY_TEXT:
                result = 2005;
                break;
            default:
                break;
        }
        return result;
    }
}
