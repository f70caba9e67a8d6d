/*
 * Text-to-speech engine on the SpeechSynthesizer library. speak hands a SynthesizeTask to a lazily
 * started dispatcher; the task splits the text, initializes the synthesizer and gives the
 * sentences to a SpeechQueue. BaiduTtsPlayerListener turns engine callbacks into tasks that
 * advance the queue, while pause, resume and stop act on the queue directly. Library files are
 * tracked by a version number stored in TtsSettings.
 */
package com.baidu.shucheng.tts;

import android.content.Context;

import app.device.SysInfo;
import com.baidu.netprotocol.netreader.NetConstants;
import com.baidu.shucheng.search.R;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaiduTtsPlayer extends BaseTtsEngine implements StateObserver {
    /**
     * Shared by all instances, so the native libraries load at most once.
     */
    private static final AtomicBoolean warmedUp = new AtomicBoolean(false);

    /**
     * Shared with SpeechQueue: a speak failure this accepts retries the same sentence after 300
     * ms.
     */
    static final RetryMatcher retryMatcher = new ErrorCode2003Matcher();
    /**
     * A speak failure this matches is treated as a finished sentence, so that sentence is skipped.
     */
    static final ExceptionMatcher connectMatcher = new ErrorCode2004Matcher();

    /**
     * Serves as the synthesizer's callback and is also called directly by SpeechQueue to skip a
     * sentence.
     */
    SpeechSynthesizerListener listener2 = new BaiduTtsPlayerListener(this);

    /**
     * Field initializers run after super(context, key), so getContext is called only after the
     * base constructor has finished.
     */
    private final TtsSettings state2 = new TtsSettings(getContext());

    /**
     * While true, initSynthesizer re-inits the existing synthesizer instead of returning 0 at
     * once.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    SpeechQueue speechQueue;

    /**
     * Built by initSynthesizer and set back to null by SynthesizeTask after a failed init.
     */
    SpeechSynthesizer synthesizer;

    private TtsDispatcher worker;

    public BaiduTtsPlayer(Context context, String key) {
        super(context, key);
        addStateObserver(this);
    }

    @Override
    protected TtsSettings getSettings() {
        return state2;
    }

    @Override
    public void onPlayStarted() {
        stopped.compareAndSet(false, true);
    }

    @Override
    public void onPlayStopped() {
        stopped.compareAndSet(false, true);
    }

    @Override
    public void speak(String text, SentenceSplitter splitter) {

        super.speak(text, splitter);

        initWorker();


        SynthesizeTask task = new SynthesizeTask(this, text, splitter);
        worker.enqueue(task);

    }

    private void initWorker() {

        if (worker == null) {
            worker = new TtsDispatcher();
            worker.startDispatcher();
        }
    }

    private void releaseWorker() {
        if (worker != null) {
            worker.quit();
            worker = null;
        }
    }

    /**
     * Returns 0 without doing any work when a synthesizer exists and stopped is false. Otherwise
     * it applies every parameter and returns initEngine's status, which SynthesizeTask accepts
     * only when it is 0.
     */
    final int initSynthesizer() {
        int result = 0;

        if (synthesizer == null || stopped.get()) {
            if (synthesizer == null) {
                synthesizer = new ProxySpeechSynthesizer(getContext().getApplicationContext(), "holder", this.listener2);
            }

            // A player value of 1 picks the male voice data, and any other value picks the female
            // data.
            synthesizer.setParam("tts_data_file", getLibraryFile(getPlayer() == 1 ? "bd_tts_male.dat" : "bd_tts_female.dat").getAbsolutePath());

            synthesizer.setParam("tts_license_file", getLibraryFile("baidu_tts_licence.dat").getAbsolutePath());

            synthesizer.setParam("per", "0");
            synthesizer.setParam("vol", "9");
            synthesizer.setParam("spd", String.valueOf(getSpeed()));
            synthesizer.setParam("pit", "5");
            synthesizer.setParam("aue", "1");
            synthesizer.setParam("rate", "4");
            synthesizer.setParam("num", "0");
            synthesizer.setParam("en", "0");
            synthesizer.setParam("puc", "0");
            synthesizer.setParam("bcg", "0");
            synthesizer.setParam("sty", "0");
            synthesizer.setParam("ter", "0");

            synthesizer.setParam("tts_thread_priority", "1");
            synthesizer.setParam("tts_vocoder_optimization", "1");


            result = synthesizer.initEngine(true);
        }

        return result;
    }

    /**
     * Falls back to one sentence over the whole text when there is no splitter or the splitter
     * returns null or nothing. For example, "Hi." gives Sentence(0, 3, "Hi."), and null text gives
     * Sentence(0, 0, null).
     */
    final ArrayList<Sentence> buildSentences(String text, SentenceSplitter splitter) {

        ArrayList<Sentence> sentences = new ArrayList<>();

        if (splitter != null) {
            ArrayList<Sentence> result = splitter.splitText(text);

            if (result != null && !result.isEmpty()) {
                sentences.addAll(result);
            } else {
                int textLength = text != null ? text.length() : 0;
                sentences.add(new Sentence(0, textLength, text));
            }

        } else {

            int textLength = text != null ? text.length() : 0;
            sentences.add(new Sentence(0, textLength, text));

        }

        return sentences;
    }

    /**
     * Each player keeps one queue; enqueue replaces any pending sentences and starts with the
     * first.
     */
    void speakSentences(String text, ArrayList<Sentence> sentences) {

        if (this.speechQueue == null) {
            speechQueue = new SpeechQueue(this);
        }

        speechQueue.enqueue(text, sentences);

    }

    @Override
    public void pause() {
        super.pause();

        // pausePlayback cancels the current sentence, and resume later speaks it again from its
        // start.
        if (speechQueue != null)
            speechQueue.pausePlayback();
    }

    @Override
    public void resume() {
        super.resume();

        if (speechQueue != null) {
            speechQueue.resumePlayback();
            speechQueue.reportProgress();
        }
    }

    @Override
    public void stop() {
        super.stop();

        if (speechQueue != null) {
            // cancelPlayback also marks the next progress report as resumed.
            speechQueue.cancelPlayback();
        }
    }

    @Override
    public boolean isReady() {
        return state2.getVersion() == 2 && hasLibrary("bds") && hasLibrary("bd_etts") && hasLibrary("baidu_tts_licence.dat") && hasLibrary("bd_tts_female.dat") && hasLibrary("bd_tts_male.dat");
    }

    @Override
    public void deleteOutdatedLibraries() {
        // Version 0 also deletes the old decoder library, and version 1 deletes only the current
        // five files. Any other value deletes nothing. Version 2 is stored in every case, so a
        // later call deletes nothing.
        int version = this.state2.getVersion();
        if (version == 0) {
            deleteLibrary("bd_etts");
            deleteLibrary("BDSpeechDecoder_V1");
            deleteLibrary("bds");
            deleteLibrary("baidu_tts_licence.dat");
            deleteLibrary("bd_tts_female.dat");
            deleteLibrary("bd_tts_male.dat");
        }
        if (version == 1) {
            deleteLibrary("bd_etts");
            deleteLibrary("bds");
            deleteLibrary("baidu_tts_licence.dat");
            deleteLibrary("bd_tts_female.dat");
            deleteLibrary("bd_tts_male.dat");
        }
        this.state2.setVersion(2);
        return;
    }

    @Override
    public void loadLibraries() {
        // Loading happens only once all files are present.
        if (isReady() && warmedUp.compareAndSet(false, true)) {
            loadLibrary("bd_etts");
            loadLibrary("bds");
        }

        return;
    }

    @Override
    public String getEngineName() {
        return this.getContext().getString(R.string.player_baidu_install_name) + "2";
    }

    @Override
    public String getEngineVersion() {
        // Builds a resource location from a fixed base plus SysInfo.getTtsPath, resolved through
        // NetConstants, rather than returning a version number.
        return NetConstants.resolveServerUrl("http://img.m.novelia.example/cimages/img/app/" + SysInfo.getTtsPath(ApplicationInit.appContext));
    }

    @Override
    public void destroy() {
        // Undoes the constructor's observer registration before base teardown, then stops the
        // worker and releases the synthesizer.
        removeStateObserver(this);
        super.destroy();

        releaseWorker();

        if (synthesizer != null) {
            synthesizer.releaseSynthesizer();
        }
    }
}
