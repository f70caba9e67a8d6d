/*
 * Drives one text-to-speech task at a time through the state in playerState: NOT_INIT until a
 * nonempty init string is given, IDLE when free, PLAYING while a task runs, PAUSE while playback
 * is held. synthesize and speak both go through startTask, which checks state and text, moves to
 * PLAYING and starts SpeechEngine; speak also builds an AudioTrackPlayer fed by that engine.
 * Engine results come back through DataListener, player events through PlayerListener, and errors
 * are posted to EventHandler on the main looper; these callbacks move the state back. cancel and
 * releaseSynthesizer stop engine and player through cancelPending.
 */
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.speechsynthesizer.data.SpeechEngine;
import com.baidu.speechsynthesizer.params.TtsParams;
import com.baidu.speechsynthesizer.player.AudioTrackPlayer;
import com.baidu.speechsynthesizer.player.PlayerBase;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;
import com.baidu.speechsynthesizer.util.BluetoothSco;
import com.baidu.speechsynthesizer.util.LicenseStorage;
import com.baidu.speechsynthesizer.util.ScoManager;
import com.baidu.speechsynthesizer.util.SdkInfo;

import java.io.UnsupportedEncodingException;

/**
 * 语音合成器：合成指定文本的语音数据，并可直接播放。
 */
public class SpeechSynthesizer {

    /**
     * Parameters collected by setParam for every key but the two file keys; handed to the engine
     * at the start of each task.
     */
    private TtsParams ttsParams = null;

    private Context context;

    //handler 定义
    Handler handler;

    /**
     * Client callbacks, called from DataListener, PlayerListener and EventHandler without a null
     * check, so it must be non-null.
     */
    SpeechSynthesizerListener listener;

    /**
     * Replaced on each permitted enableBluetoothAudio call; stopped by disableBluetoothAudio,
     * stopPlayer and PlayerListener.onStop.
     */
    BluetoothSco bluetoothSco;
    ScoManager scoManager;

    /**
     * Built lazily by ensureEngine and kept afterwards; the player reads its audio from it.
     */
    SpeechEngine engine = null;

    private PlayerBase player;

    boolean playerReady = false; // 播放器准备标志，用来控制在合成结束前就停止播放的情况。
    /**
     * Written only through synchronized setPlayerState but read without a lock by the public
     * methods; volatile makes a change made on a callback thread visible to them.
     */
    volatile int playerState = PLAYER_STATE_NOT_INIT;

    /**
     * Set by tryBluetoothSpeaker; when true each speak starts Bluetooth SCO and each stop shuts
     * it.
     */
    boolean useBluetooth = false;

    private String mProd = "1";

    /**
     * 文本转语音类对象获取
     *
     * @param context
     * @param initParams 初始化参数字符串
     */
    public SpeechSynthesizer(Context context, String initParams, SpeechSynthesizerListener l) {
        this.context = context;
        this.mProd = initParams;
        this.listener = l;
        this.ttsParams = new TtsParams();

        // ScoManager is a shared instance, started here and stopped and released in
        // releaseSynthesizer.
        scoManager = ScoManager.getInstance(context);
        scoManager.start();

        // The handler must exist before the check, because a failed check posts to it.
        createHandler();
        // With a failed check the state stays NOT_INIT, so startTask, pause and resume answer
        // SYNTHESIZER_ERROR_UNINITIALIZED_ERROR.
        if (!checkInitParams()) {
            Message msg = handler.obtainMessage(SYNTHESIZER_ERROR_INIT_PARAM_ERROR);
            handler.sendMessage(msg);
        } else {
            setPlayerState(PLAYER_STATE_IDLE);
        }
    }

    // 初始化参数合法性校验
    private boolean checkInitParams() {
        SpeechLogger.logD("initParams: " + mProd);
        // A null init string throws NullPointerException here, out of the constructor.
        if (mProd.length() > 0) {
            return true;
        }
        return false;
    }

    // 回调处理函数
    private void createHandler() {
        handler = new EventHandler(this, context.getMainLooper());
    }

    /**
     * 获取SDK版本
     */
    public String libVersion() {
        SpeechLogger.logD("SDK Version: " + SdkInfo.VERSION);
        return SdkInfo.VERSION;
    }

    /**
     * 使用引擎前的初始化过程。
     */
    public int initEngine() {
        return initEngine(false);
    }

    /**
     * Creates the engine if needed with recording off, then runs its init; the result is returned,
     * logged only on failure, and playerState is left unchanged.
     */
    public int initEngine(boolean forceReInit) {
        SpeechLogger.logD("initEngine forceReInit: " + (forceReInit ? "true" : "false"));
        ensureEngine(false);
        int error = engine.init(forceReInit);
        if (error != SYNTHESIZER_SUCCESS) {
            SpeechLogger.logE("init error: " + error);
        }
        return error;
    }

    /**
     * 设置合成参数<br>
     * 功能：<br>
     * 1.设置TTS参数<br>
     * 2.设置资源文件与授权文件路径
     *
     * @param key 参数名
     * @param value 参数值
     * @return 错误码，0 成功
     */
    public int setParam(String key, String value) {
        // 2 is returned for a file key whose value has length 0; a null key or value throws.
        int error = 2;
        if (key.equals(PARAM_TTS_DATA_FILE)) {
            if (value.length() != 0) {
                // A static call on SpeechEngine, made whether or not this object's engine exists
                // yet.
                SpeechEngine.setVoiceFilePath(value);
                error = SYNTHESIZER_SUCCESS;
            }
        } else if (key.equals(PARAM_TTS_LICENCE_FILE)) {
            if (value.length() != 0) {
                SpeechEngine.setLicenseFilePath(value);
                error = SYNTHESIZER_SUCCESS;
            }
        } else {
            // Other keys go to TtsParams, whose code decides the result; the values reach the
            // engine on the next startTask.
            error = ttsParams.setParam(key, value);
        }
        return error;
    }

    /**
     * 数据合成<br>
     * 功能：<br>
     * 合成指定文本的语音数据。<br>
     * 规则：<br>
     * 1. 状态：非PLAYER_STATE_IDLE --> 错误码：SYNTHESIZER_ERROR_BUSY。<br>
     * 2. 文本非空且不超过1024字节（GBK编码）。<br>
     * 3. 合成的音频数据通过SpeechSynthesizerListener的onNewDataArrive传递。
     *
     * @param text 待合成的文本（GBK编码不超过1024字节）
     * @return 错误码
     */
    public int synthesize(String text) {
        SpeechLogger.logD("synthesize text: " + text);
        return startTask(text, false);
    }

    /**
     * 数据合成并播放。<br>
     * 功能：<br>
     * 合成指定文本的语音数据并播放（由<code>SpeechSynthesizerListener</code>通知监听响应）。<br>
     * 规则：<br>
     * 1. 状态：非PLAYER_STATE_IDLE --> 错误码：SYNTHESIZER_ERROR_BUSY。<br>
     * 2. 文本非空且不超过1024字节（GBK编码）。<br>
     *
     * @param text 待合成的文本（GBK编码不超过1024字节）
     * @return 错误码
     */
    public int speak(String text) {
        SpeechLogger.logD("speak text: " + text);
        return startTask(text, true);
    }

    public void tryBluetoothSpeaker(boolean enable) {
        useBluetooth = enable;
    }

    public int enableBluetoothAudio(BluetoothAudioListener l) {
        int errorCode = SYNTHESIZER_SUCCESS;
        // Check bluetooth permission before call bluetooth manager.
        if (!LicenseStorage.hasPermission(context, "android.permission.BLUETOOTH")) {
            SpeechLogger.logE("BlueTooth is not available or permission denied");
            errorCode = SYNTHESIZER_ERROR_NO_BLUETOOTH_PERMISSION;
        } else {
            // Each call creates a new BluetoothSco and keeps only the newest in bluetoothSco; its
            // startSco result is what this method returns.
            bluetoothSco = new BluetoothSco(context, l);
            long beginTime = System.currentTimeMillis();
            errorCode = bluetoothSco.startSco();
            long endTime = System.currentTimeMillis();
            SpeechLogger.logE("startSco cost time: " + (endTime - beginTime) + "ms");
        }
        return errorCode;
    }

    public void disableBluetoothAudio() {
        if (this.bluetoothSco != null) {
            this.bluetoothSco.stopSco();
        }
    }

    /**
     * Checks run in a fixed order and the first failing one decides the code: NOT_INIT gives 2002,
     * any state other than IDLE gives 2003, null or empty text 2004, more than 1024 GBK bytes
     * 2005.
     */
    private int startTask(String text, boolean isPlay) {
        int error = SYNTHESIZER_SUCCESS;
        // 客户调用时机不对
        if (playerState == PLAYER_STATE_NOT_INIT) {
            error = SYNTHESIZER_ERROR_UNINITIALIZED_ERROR;
        } else if (playerState != PLAYER_STATE_IDLE) {
            // 不是空闲态，播放器忙
            error = SYNTHESIZER_ERROR_BUSY;
        } else if (text == null || text.length() == 0) {
            // 文本非法
            error = SYNTHESIZER_ERROR_EMPTY_TEXT_ERROR;
        } else {
            int textLength;
            try {
                // GBK takes two bytes for a Chinese character: 600 Chinese characters make 1200
                // bytes and are rejected, 600 ASCII letters make 600 and pass. Without the charset
                // the char count is used.
                textLength = text.getBytes("gbk").length;
            } catch (UnsupportedEncodingException ex) {
                textLength = text.length();
            }
            if (textLength > MAXTEXT_LENGTH) {
                // 文本超长
                error = SYNTHESIZER_ERROR_TOO_LONG_TEXT_ERROR;
            } else {
                // Recording on the engine is switched on for speak and off for synthesize, on
                // every task.
                ensureEngine(isPlay);
                // Parameters are applied here, so setParam calls take effect on the next task, not
                // the running one.
                engine.setParams(ttsParams);
                // The state is set to PLAYING for synthesize as well, which keeps further tasks
                // BUSY until a callback returns it to IDLE; it is set before the work starts, so a
                // callback of a short text cannot come first.
                setPlayerState(PLAYER_STATE_PLAYING);
                engine.synthesize(text);
                // Cleared after the engine starts; speak sets it again in startPlayer, while
                // synthesize leaves it false so DataListener returns the state to IDLE.
                playerReady = false;
                if (isPlay) {
                    if (useBluetooth) {
                        // A failed SCO start only changes the returned code; the player is still
                        // started and the task goes on.
                        error = enableBluetoothAudio(null);
                    }
                    // startPlayer must run before player.start, since it replaces player with a
                    // new AudioTrackPlayer.
                    startPlayer();
                    player.start();
                }
                listener.onStartWorking(this);
            }
        }
        return error;
    }

    /**
     * synchronized so concurrent callers create only one engine; each call still resets recording
     * to isPlay.
     */
    private synchronized void ensureEngine(boolean isPlay) {
        if (engine == null) {
            engine = new SpeechEngine(context, new DataListener(this));
        }
        engine.setRecordEnabled(isPlay);
    }

    private void startPlayer() {
        // Any previous player is stopped before a new one takes its place and playerReady is set.
        if (player != null) {
            player.stop();
        }
        player = new AudioTrackPlayer(engine, new PlayerListener(this));
        playerReady = true;
    }

    /**
     * 播放暂停<br>
     * 功能：<br>
     * 播放暂停。<br>
     * 规则：<br>
     * 仅当状态为PLAYER_STATE_PLAYING时有效。
     *
     * @return 错误码
     */
    public int pause() {
        SpeechLogger.logD("pause()");
        int error = SYNTHESIZER_SUCCESS;
        // NOT_INIT gives 2002, no live player (for example a synthesize-only task) gives 2006,
        // PLAYING pauses, any other state gives 2007. The state becomes PAUSE only when
        // PlayerListener.onPause runs.
        if (playerState == PLAYER_STATE_NOT_INIT) {
            error = SYNTHESIZER_ERROR_UNINITIALIZED_ERROR;
        } else if (!playerReady) {
            error = SYNTHESIZER_ERROR_PLAYER_NOT_STARTED;
        } else if (playerState == PLAYER_STATE_PLAYING) {
            SpeechLogger.logD("pause() succeed");
            player.pause();
        } else {
            SpeechLogger.logD("pause() ignored");
            error = SYNTHESIZER_ERROR_PLAYER_NOT_PLAYING;
        }
        return error;
    }

    /**
     * 继续播放<br>
     * 功能：<br>
     * 继续播放。<br>
     * 规则：<br>
     * 状态只有为PLAYER_STATE_PAUSE时才有效。
     *
     * @return 错误码
     */
    public int resume() {
        SpeechLogger.logD("resume()");
        int error = SYNTHESIZER_SUCCESS;
        // Same order as pause, with PAUSE as the accepted state and 2008 otherwise;
        // PlayerListener.onResume sets PLAYING.
        if (playerState == PLAYER_STATE_NOT_INIT) {
            error = SYNTHESIZER_ERROR_UNINITIALIZED_ERROR;
        } else if (!playerReady) {
            error = SYNTHESIZER_ERROR_PLAYER_NOT_STARTED;
        } else if (playerState == PLAYER_STATE_PAUSE) {
            SpeechLogger.logD("resume() succeed");
            player.start();
        } else {
            SpeechLogger.logD("resume() ignored");
            error = SYNTHESIZER_ERROR_PLAYER_NOT_PAUSED;
        }
        return error;
    }

    /**
     * 播放器销毁<br>
     * 功能：<br>
     * 播放器销毁，用户释放不需要再调用的资源。
     */
    public void releaseSynthesizer() {
        // cancel runs first so engine and player are stopped before the engine is released.
        cancel();
        if (engine != null) engine.release();

        // Locked on the shared ScoManager; stop and releaseInstance run only when it is not
        // already stopped.
        synchronized (scoManager) {
            if (!scoManager.isStopped()) {
                scoManager.stop();
                ScoManager.releaseInstance();
            }
        }

        return;
    }

    /**
     * 播放状态查询<br>
     * 功能：<br>
     * 返回播放器当前状态<br>
     * 状态：<br>
     * PLAYER_STATE_NOT_INIT：未设置初始化参数或初始化失败。<br>
     * PLAYER_STATE_IDLE：空闲态，可调用synthesize()或speak()。<br>
     * PLAYER_STATE_PLAYING：播放中，可调用pause()暂停或cancel()停止。<br>
     * PLAYER_STATE_PAUSE：暂停，可调用resume()继续播放或cancel()停止。
     * PLAYER_STATE_ERROR：错误或异常。
     *
     * @return 播放器当前状态
     */
    public int getPlayerStatus() {
        SpeechLogger.logD("player status lookup: " + playerState);
        return playerState;
    }

    /**
     * Static bridge that lets DataListener and PlayerListener reach the private setPlayerState.
     */
    static void updatePlayerState(SpeechSynthesizer synthesizer, int state) {
        synthesizer.setPlayerState(state);
    }

    private synchronized void setPlayerState(int state) {
        SpeechLogger.logD("player status changed: " + state);
        this.playerState = state;
    }

    /**
     * 主动播放停止。播放器状态到达PLAYER_STATE_IDLE。<br>
     * 功能：<br>
     * 主动停止播放，回调SpeechSynthesizerListener的onCancel函数。<br>
     * 规则：<br>
     * 状态为PLAYER_STATE_NOT_INIT时忽略。
     */
    public void cancel() {
        SpeechLogger.logD("cancel()");
        // Ignored while NOT_INIT, so onCancel is not called before a valid init.
        if (playerState == PLAYER_STATE_NOT_INIT) {
            SpeechLogger.logD("cancel() ignored");
        } else {
            cancelPending();
            listener.onCancel(this);
        }
        return;
    }

    /**
     * Used by EventHandler on an error before init: cancelPending leaves IDLE, which is then
     * overwritten with NOT_INIT.
     */
    final void reset() {
        cancelPending();
        setPlayerState(PLAYER_STATE_NOT_INIT);
    }

    /**
     * The engine is cancelled before the player is stopped, and only then is the state set back to
     * IDLE.
     */
    private void cancelPending() {
        SpeechLogger.logD("cancelPotentialTasks!");
        stopEngine();
        stopPlayer(); // 停止播放器，清除上次的结果。
        setPlayerState(PLAYER_STATE_IDLE);
    }

    private void stopEngine() {
        if (engine != null) {
            engine.cancel();
        }
    }

    private void stopPlayer() {
        // Guarded by playerReady, so a synthesize-only task never touches player; clearing the
        // flag makes pause and resume report 2006 afterwards.
        if (playerReady) {
            SpeechLogger.logD("stopPlayer!");
            player.stop();
            playerReady = false;
        }
        // SCO is stopped whenever Bluetooth use is on, even if no player was running.
        if (useBluetooth && bluetoothSco != null) {
            bluetoothSco.stopSco();
        }
    }

    /**
     * Codes 1001 to 1006 name licence, authorisation and engine failures, apart from the 2000
     * range of calling errors below.
     */
    public static final int SYNTHESIZER_LICENCE_DOWNLOAD_FAILED = 1001;
    public static final int SYNTHESIZER_AUTH_FAILED = 1002;
    public static final int SYNTHESIZER_ENGINE_RESOURCE_NOT_MATCH = 1003;
    public static final int SYNTHESIZER_ENGINE_PARAM_ERROR = 1004;
    public static final int SYNTHESIZER_ENGINE_INTERNAL_ERROR = 1005;
    public static final int SYNTHESIZER_ENGINE_IS_INITIALIZING = 1006;

    /**
     * Player states run from 0 to 4 and are the values getPlayerStatus returns.
     */
    public static final int PLAYER_STATE_NOT_INIT = 0; // 未设置初始化参数或初始化失败。

    public static final int PLAYER_STATE_IDLE = 1; // 空闲态。

    public static final int PLAYER_STATE_PLAYING = 2; // 播放中，可调用pause暂停或cancel停止。

    public static final int PLAYER_STATE_PAUSE = 3; // 暂停，可调用resume继续播放或cancel停止。

    public static final int PLAYER_STATE_ERROR = 4; // 错误或异常。

    public static final int SYNTHESIZER_SUCCESS = 0; // 成功

    public static final int SYNTHESIZER_ERROR_INIT_PARAM_ERROR = 2001; // 合成引擎初始化参数非法。

    public static final int SYNTHESIZER_ERROR_UNINITIALIZED_ERROR = 2002; // 合成引擎未初始化

    public static final int SYNTHESIZER_ERROR_BUSY = 2003; // 合成引擎忙

    public static final int SYNTHESIZER_ERROR_EMPTY_TEXT_ERROR = 2004; // 合成文本为空。

    public static final int SYNTHESIZER_ERROR_TOO_LONG_TEXT_ERROR = 2005; // 合成文本长度超过限制。
    public static final int SYNTHESIZER_ERROR_PLAYER_NOT_STARTED = 2006; // 语音播放器未启动。
    public static final int SYNTHESIZER_ERROR_PLAYER_NOT_PLAYING = 2007; // 语音播放器未处于播放状态。
    public static final int SYNTHESIZER_ERROR_PLAYER_NOT_PAUSED = 2008; // 语音播放器未处于暂停状态。
    public static final int SYNTHESIZER_ERROR_NO_BLUETOOTH_PERMISSION = 2009; // No bluetooth permission or no BLUETOOTH feature.
    public static final int SYNTHESIZER_ERROR_BLUETOOTH_SCO_UNAVAILABLE = 2010; // Start bluetooth sco Failed.

    // 设置参数说明
    public static final String PARAM_PUNC = "puc";

    /**
     * Keys other than the two file keys below go unchanged to TtsParams.setParam.
     */
    public static final String PARAM_SPEED = "spd";

    public static final String PARAM_PITCH = "pit";

    public static final String PARAM_VOLUME = "vol";

    public static final String PARAM_SPEAKER = "per";

    public static final String PARAM_AUDIO_ENCODE = "aue";

    public static final String PARAM_NUM_PRON = "num";

    public static final String PARAM_ENG_PRON = "en";

    public static final String PARAM_VOCODER_OPTIM_LEVEL = "tts_vocoder_optimization";
    public static final String PARAM_AUDIO_RATE = "rate";
    public static final String PARAM_LANGUAGE = "lan";
    public static final String PARAM_TERRITORY = "ter";
    public static final String PARAM_STYLE = "sty";
    public static final String PARAM_BACKGROUND = "bcg"; // 背景音

    public static final String PARAM_TTS_THREAD_PRIORITY = "tts_thread_priority"; // 合成引擎线程优先级

    /**
     * This key and PARAM_TTS_LICENCE_FILE are handled in setParam itself and set a path on
     * SpeechEngine.
     */
    public static final String PARAM_TTS_DATA_FILE = "tts_data_file"; // 资源文件路径

    public static final String PARAM_TTS_LICENCE_FILE = "tts_license_file";

    /**
     * Limit in GBK bytes, compared with >, so exactly 1024 bytes is accepted.
     */
    private static final int MAXTEXT_LENGTH = 1024;
}
