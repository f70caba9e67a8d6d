/*
 * Drives offline synthesis through one shared SpeechOfflineSynthesizer. init checks the licence
 * and loads the voice data into static engine handles. synthesize starts a SynthesizeTask thread,
 * which ends every run by calling onEngineError. Audio from the synthesizer arrives in
 * onAudioData, which forwards it to the SynthesizerListener and, when recording is on, buffers it
 * as indexed chunks that a reader drains with hasNextChunk, nextChunk and isSynthesisDone.
 * Readiness, handles and the init guard are static, so release on one instance uninitialises the
 * engine for all instances.
 */
package com.baidu.speechsynthesizer.data;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import com.baidu.speechsynthesizer.util.AppIdReporter;
import com.baidu.speechsynthesizer.util.CuidProvider;
import com.baidu.speechsynthesizer.util.LicenseStorage;
import com.baidu.speechsynthesizer.params.TtsParams;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpeechEngine implements NewDataListener {

    /**
     * Used by this class, SynthesizeTask and LicenseTask; release sets it to null and initEngine
     * creates a new one on the next load.
     */
    public static volatile SpeechOfflineSynthesizer synthesizer = new SpeechOfflineSynthesizer();

    /**
     * Set by LicenseTask after it saves a fetched licence; checkLicense starts a background fetch
     * on result -6 only while this is still false.
     */
    static boolean licenseDownloaded = false;

    // 任意时刻只允许一个对象正在初始化引擎。
    private static volatile boolean initializing = false;

    // 引擎是否已成功初始化。
    private static boolean engineReady = false;

    /**
     * When true, onAudioData also stores each chunk for nextChunk and, with saveToFile, appends it
     * to the pcm file.
     */
    private boolean recordEnabled = false;
    /**
     * Lets listener.onStart fire once per run, on the first audio callback; resetState clears it.
     */
    private boolean callbackStarted = false;

    /**
     * Returned to the engine as -1 from onAudioData, and checked by SynthesizeTask just before
     * synthesis starts.
     */
    volatile boolean cancelRequested = false;
    /**
     * Set true by SynthesizeTask.run and false in onEngineError; cancel polls it until it drops.
     */
    volatile boolean working = false;

    TtsParams paramSettings = null;
    Context context;
    private SynthesizerListener listener;

    /**
     * When true, synthesize recreates the pcm file, recorded audio is appended to it, and
     * SynthesizeTask closes it after a successful run.
     */
    static boolean saveToFile = false;
    static FileOutputStream pcmOutput;
    private static String pcmFilePath = Environment.getExternalStorageDirectory() + "/tts/tts.pcm";
    private static File pcmFile = new File(pcmFilePath);
    private static String voiceFilePath = Environment.getExternalStorageDirectory()
            + "/tts/bd_tts_female.dat";
    private static String licenseFilePath = null;// 授权文件路径，默认为空。设置后优先从该文件读取授权

    /**
     * readIndex is the last chunk handed out, writeIndex is the next index to assign, and maxIndex
     * is the highest index seen; chunks are numbered from 1.
     */
    private int readIndex;
    private int writeIndex;
    private int maxIndex;
    private boolean endReceived;
    /**
     * Maps chunk index to audio bytes; writes, clears and nextChunk lock on this map.
     */
    private SparseArray<byte[]> audioChunks;

    private Thread synthesizeThread;

    /**
     * TTS Engine唯一句柄, bdTTSEngineInit函数获得到的句柄
     */
    private static int[] engineHandle = new int[1];

    /**
     * TTS合成会话句柄，bdTTSEngineInit函数获得到的句柄
     */
    static int[] sessionHandle = new int[1];

    /**
     * Filled by bdTTSEngineInit together with the other handles and passed back to
     * bdTTSEngineUninit.
     */
    private static int[] dataHandle = new int[1];

    private static int[] bufferHandle = new int[1];

    /**
     * Takes effect only at the next initEngine; an engine that is already loaded keeps its data
     * until a forced reinit or a release.
     */
    public static void setVoiceFilePath(String voiceFilePath) {
        SpeechEngine.voiceFilePath = voiceFilePath;
    }

    /**
     * When set, checkLicense reads this file first and falls back to the stored and asset licences
     * only if the file yields no bytes.
     */
    public static void setLicenseFilePath(String licenseFilePath) {
        SpeechEngine.licenseFilePath = licenseFilePath;
    }

    /**
     * resetState allocates the chunk map, so the buffer methods work right after construction.
     */
    public SpeechEngine(Context context, SynthesizerListener listener) {
        this.context = context;
        this.listener = listener;
        resetState();
    }

    /**
     * 初始化引擎。已经初始化且forceReinit为false时直接返回成功；forceReinit为true时释放后重新初始化。
     * 如果其他对象正在初始化，直接返回1006。
     *
     * @return 0 初始化成功, 其他值，初始化失败
     */
    public int init(boolean forceReinit) {
        int error = 0;
        // A caller on any instance that finds another init in progress gets 1006 at once instead
        // of waiting.
        if (!tryStartInit()) {
            SpeechLogger.logE("some one other is initializing engine!");
            error = 1006;
        } else {
            initializing = true;
            initializing = true;
            // engineReady is static, so the first instance loads the engine and later calls reuse
            // it.
            if (engineReady == false) {
                error = initEngine();
                // The guard is cleared before every return, so a failed load does not block later
                // init calls.
                if (error != 0) {
                    initializing = false;
                    return error;
                }
                engineReady = true;
            } else {
                if (forceReinit) {
                    // release also cancels this instance's synthesis and drops the synthesizer,
                    // which initEngine then creates again.
                    release(); // 先释放已初始化的引擎
                    error = initEngine();
                    if (error != 0) {
                        initializing = false;
                        return error;
                    }
                    engineReady = true;
                } // else不初始化，此处engineReady，让程序直接返回成功。
            }

            initializing = false;
        }
        return error;
    }

    /**
     * Synchronized on the class, so the check and the claim happen as one step across threads.
     */
    private static synchronized boolean tryStartInit() {
        if (initializing) {
            return false;
        }
        initializing = true;
        return true;
    }

    /**
     * Verifies the licence before loading the voice data: checkLicense result 2 maps to 1001 and
     * result 1 maps to 1002. Only the instance that last ran this method is registered for audio
     * callbacks.
     */
    private int initEngine() {
        if (synthesizer == null) {
            synthesizer = new SpeechOfflineSynthesizer();
        }
        synthesizer.setOnNewDataListener(this);
        int check = checkLicense(this.context);
        int error = 0;
        if (check != 0) {
            SpeechLogger.logE("bdTTSGetAuthorize failed!");
            error = -1;
            if (check == 2) {
                error = 1001;
            } else if (check == 1) {
                error = 1002;
            }
            return error;
        } else {
            String res = voiceFilePath;
            SpeechLogger.logD(res);
            // The engine expects a zero-terminated path, so a 10-byte path becomes an 11-byte
            // array whose last byte is 0.
            byte[] v = res.getBytes();
            byte[] end = new byte[] { 0 };
            byte[] byteName = new byte[v.length + 1];
            System.arraycopy(v, 0, byteName, 0, v.length);
            System.arraycopy(end, 0, byteName, v.length, end.length);
            long time = System.currentTimeMillis();
            int ret = synthesizer.bdTTSEngineInit(byteName, engineHandle,
                    sessionHandle, dataHandle, bufferHandle);
            SpeechLogger.logD("Init time is: " + (System.currentTimeMillis() - time) + "ms");
            if (ret != 0) {
                SpeechLogger.logE("bdTTSEngineInit failed!");
                error = SpeechOfflineSynthesizer.convertEngineErrorToSDKError(ret);
                return error;
            }
            return 0;
        }
    }

    /**
     * Index 0 counts as already read, so nextChunk first looks for chunk 1. Any chunks still
     * unread from an earlier run are dropped.
     */
    private void resetState() {
        this.callbackStarted = false;
        this.cancelRequested = false;
        this.readIndex = 0;
        this.maxIndex = 1;
        this.writeIndex = 1;
        this.endReceived = false;
        if (this.audioChunks == null) {
            this.audioChunks = new SparseArray<byte[]>();
        } else {
            synchronized (this.audioChunks) {
                this.audioChunks.clear();
            }
        }
    }

    public void setParams(TtsParams params) {
        this.paramSettings = params;
    }

    public void setRecordEnabled(boolean flag) {
        this.recordEnabled = flag;
    }

    /**
     * Returns at once; the init, the licence check and the synthesis itself run on a new thread
     * that reports back through the listener.
     */
    public void synthesize(String text) {
        if (saveToFile) {
            try {
                // Deleting the file and then opening it in append mode starts each run with an
                // empty pcm file.
                pcmFile.delete();
                pcmOutput = new FileOutputStream(pcmFilePath, true);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        resetState();
        synthesizeThread = new Thread(new SynthesizeTask(this, text));
        // 5 is the normal thread priority. tts_thread_priority overrides it, so "8" gives 8. A
        // missing or non-numeric value makes parseInt throw and keeps 5, and a value outside 1 to
        // 10 is logged without changing the thread's priority.
        int priority = 5;
        if (paramSettings != null) {
            String priStr = (String) paramSettings.getValues().get("tts_thread_priority");
            try {
                priority = Integer.parseInt(priStr);
            } catch (NumberFormatException e) {
                SpeechLogger.logE("param tts_thread_priority invalid!");
            }
        }
        try {
            synthesizeThread.setPriority(priority);
        } catch (IllegalArgumentException e) {
            SpeechLogger.logE("setPriority should in [1, 10]");
        }
        synthesizeThread.start();
    }

    /**
     * Every run ends here. Clearing working lets cancel stop waiting, and marking the end lets
     * isSynthesisDone become true.
     */
    void onEngineError(int errorCode) {
        // 合成结束，errorCode为0表示成功，3表示已取消
        working = false;
        SpeechLogger.logD("isWorking: " + (working ? "true" : "false"));
        setEndReceived(true);
        SpeechLogger.logD("engine exit with error: " + errorCode);
        if (errorCode != 3) {
            listener.onError(errorCode);
        }
    }

    /**
     * Returns 0 when the licence is usable, 1 when it is rejected and 2 when none could be
     * obtained. Sources are tried in order: the configured file, stored data, app assets, and
     * finally bdTTSGetLicense, whose result is saved.
     */
    public static int checkLicense(Context context) {
        byte[] licenseData = new byte[] {};
        int licenseLength = licenseData.length;
        if (licenseFilePath != null) {
            licenseData = LicenseStorage.getLicenseDataFromFile(licenseFilePath);
            licenseLength = licenseData.length;
            SpeechLogger.logD("init getLicenseDataFromFile len " + licenseLength);
        }
        if (0 == licenseLength) {
            licenseData = LicenseStorage.getLicenseData(context);
            licenseLength = licenseData.length;
            SpeechLogger.logD("init getLicenseData len " + licenseLength);
        }
        if (0 == licenseLength) {
            licenseData = LicenseStorage.getLicenseDataFromAsset(context);
            licenseLength = licenseData.length;
            SpeechLogger.logD("init getLicenseDataFromAsset len " + licenseLength);
        }

        String cuid = LicenseStorage.getCuid(context);
        int authRet = 0;
        // No licence was found anywhere, so the engine is asked to write one into a 2048-byte
        // buffer; a length of zero or less gives 2.
        if (licenseLength == 0) {
            licenseData = new byte[2048];
            String stat = CuidProvider.getStatInfo(context, null);
            licenseLength = synthesizer.bdTTSGetLicense(context,
                    cuid, stat, licenseData);
            SpeechLogger.logD("SpeechOfflineSynthesizer.GetLicense len " + licenseLength);
            SpeechLogger.logV("cuid: " + cuid + ", stat: " + stat);
            if (licenseLength <= 0) {
                return 2;
            } else {
                LicenseStorage.saveLicenseData(context, licenseData, licenseLength);
            }
        }

        // The engine writes an app id into this 32-byte buffer. If the text contains "end", the
        // part before it is handed to an AppIdReporter started here.
        byte[] appid = new byte[32];
        authRet = synthesizer.bdTTSVerifyLicense(context,
                cuid, licenseData, licenseLength, appid);
        String appIdStr = new String(appid);
        if (appIdStr != null) {
            int endPos;
            endPos = appIdStr.indexOf("end");
            if (endPos != -1) {
                String appIdValue = appIdStr.substring(0, endPos);
                AppIdReporter p = new AppIdReporter(context, appIdValue);
                p.start();
            }
        }
        SpeechLogger.logD("SpeechOfflineSynthesizer.VerifyLicense authRet "
                + authRet);
        SpeechLogger.logV("appIdStr: " + appIdStr);
        int licenceValid = 0;
        // A non-negative result means the licence is valid. For -5 the licence is fetched and
        // verified again, and any other negative result gives 1.
        if (authRet >= 0) {
            licenceValid = 0;
        } else if (authRet == -6) {
            // 仍使用当前授权，并在后台重新获取一次授权
            if (!licenseDownloaded) {
                new Thread(new LicenseTask(context, cuid)).start();
            }
            licenceValid = 0;
        } else if (authRet == -5) {
            // A new licence replaces the old one: it is fetched, saved and verified again, so a
            // failed re-verify gives 1 and a failed fetch gives 2.
            licenseData = new byte[2048];
            String stat = CuidProvider.getStatInfo(context, null).toString();
            licenseLength = synthesizer.bdTTSGetLicense(context, cuid, stat, licenseData);
            SpeechLogger.logD("SpeechOfflineSynthesizer.GetLicense3 len " + licenseLength);
            SpeechLogger.logV("cuid: " + cuid + ", stat: " + stat);
            if (licenseLength > 0) {
                LicenseStorage.saveLicenseData(context, licenseData, licenseLength);
                authRet = synthesizer.bdTTSVerifyLicense(context, cuid,
                        licenseData, licenseLength, appid);
                SpeechLogger.logD("SpeechOfflineSynthesizer.VerifyLicense2 authRet "
                        + authRet);
                licenceValid = authRet >= 0 ? 0 : 1;
            } else {
                licenceValid = 2;
            }
        } else {
            licenceValid = 1;
        }
        return licenceValid;
    }

    /**
     * Called once for each piece of audio. Recorded chunks get consecutive indexes 1, 2, 3 and so
     * on. Per NewDataListener, returning -1 after cancel tells the engine to stop.
     */
    @Override
    public int onAudioData(byte[] data) {
        if (!this.callbackStarted) {
            this.callbackStarted = true;
            listener.onStart();
        }
        listener.onData(data);
        if (this.recordEnabled) {
            if (SpeechEngine.saveToFile) {
                try {
                    SpeechEngine.pcmOutput.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            AudioChunk chunk = new AudioChunk();
            chunk.data = data;
            chunk.status = 0;
            chunk.index = this.writeIndex;
            this.writeIndex++;
            addAudioChunk(chunk);
        }
        return this.cancelRequested ? -1 : 0;
    }

    /**
     * A negative index marks the final chunk. Index -7, for example, stores chunk 7, sets maxIndex
     * to 7 and marks the end. A positive index only raises maxIndex.
     */
    public void addAudioChunk(AudioChunk chunk) {
        synchronized (audioChunks) {
            audioChunks.put(Math.abs(chunk.index), chunk.data);
            SpeechLogger.logI("received data length: " + chunk.data.length);
        }
        if (chunk.index < 0) {
            this.maxIndex = -chunk.index;
            this.endReceived = true;
        } else if (chunk.index > this.maxIndex) {
            this.maxIndex = chunk.index;
        }
    }

    /**
     * With chunks 1 to 3 stored and the end marked, this becomes true once readIndex reaches 3.
     */
    public boolean isSynthesisDone() {
        return this.endReceived && this.readIndex >= audioChunks.size();
    }

    public void setEndReceived(boolean endReceived) {
        this.endReceived = endReceived;
    }

    /**
     * Only the next index counts, so if chunk 2 is missing while 3 is stored, this stays false
     * until 2 arrives.
     */
    public boolean hasNextChunk() {
        return audioChunks.get(this.readIndex + 1) != null;
    }

    /**
     * Returns null when the next chunk has not arrived; otherwise readIndex advances, so each
     * chunk is returned once.
     */
    public byte[] nextChunk() {
        synchronized (audioChunks) {
            byte[] data = null;
            if (this.hasNextChunk()) {
                data = audioChunks.get(this.readIndex + 1);
                this.readIndex++;
            }
            return data;
        }
    }

    /**
     * Blocks the caller and polls every 100 ms until onEngineError clears working; if nothing is
     * running, the loop ends after one sleep. An interrupt ends the wait early.
     */
    public void cancel() {
        SpeechLogger.logD("cancel engine...");
        this.cancelRequested = true;
        do {
            try {
                Thread.sleep(100L);
                SpeechLogger.logD("wait engine...");
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            SpeechLogger.logD("isWorking: " + (this.working ? "true" : "false"));
        } while (this.working);
        SpeechLogger.logD("engine canceled!");
    }

    /**
     * cancel waits for this instance's run to end before the handles are uninitialised. Afterwards
     * engineReady is false and synthesizer is null, so the next init rebuilds both.
     */
    public synchronized void release() {
        this.cancel();
        if (engineReady == true) {
            long time = System.currentTimeMillis();
            int ret = synthesizer.bdTTSEngineUninit(engineHandle[0], sessionHandle[0],
                    dataHandle[0], bufferHandle[0]);
            SpeechLogger.logE("UnInit time is: " + (System.currentTimeMillis() - time) + "ms");
            engineReady = false;
            synthesizer = null;
        }
    }
}
