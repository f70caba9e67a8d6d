/*
 * Runs one synthesis on its own thread. It marks the engine as working, loads the shared engine if
 * needed, makes a first session call and applies the numeric settings. It then checks the licence
 * again and passes the text to the session. Failures, cancellation and success are reported
 * through engine.onEngineError, which clears working and notifies the listener.
 */
package com.baidu.speechsynthesizer.data;

import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

class SynthesizeTask implements Runnable {

    private final String text;
    final SpeechEngine engine;

    SynthesizeTask(SpeechEngine engine, String text) {
        this.engine = engine;
        this.text = text;
    }

    @Override
    public void run() {
        SpeechLogger.logD("synthesizeThread priority is: " + Thread.currentThread().getPriority());
        // Set before init, so a cancel issued during init still waits for this run to finish.
        engine.working = true;
        int error = engine.init(false);
        if (error != 0) {
            engine.onEngineError(error);
            return;
        }

        // If this first session call fails, the run ends with the converted error.
        int successFlag = SpeechEngine.synthesizer.bdTTSSessionSetParam(SpeechEngine.sessionHandle[0],
                0, 0L);
        if (successFlag != 0) {
            SpeechLogger.logE("bdTTSSessionSetParam failed!");
            error = SpeechOfflineSynthesizer.convertEngineErrorToSDKError(successFlag);
            engine.onEngineError(error);
            return;
        }
        // Only vol, spd, pit and tts_vocoder_optimization reach the engine, and other keys such as
        // tts_thread_priority are skipped. A value that fails to parse, such as "abc", is logged
        // and skipped. A setting the engine rejects is logged without stopping synthesis.
        if (engine.paramSettings != null) {
            Iterator it = engine.paramSettings.getValues().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry param = (Map.Entry) it.next();
                int value = 0;
                try {
                    value = Integer.parseInt((String) param.getValue());
                } catch (NumberFormatException e) {
                    SpeechLogger.logE("param " + param.getKey() + " invalid!");
                    continue;
                }
                if (((String) param.getKey()).equals("vol")) {
                    successFlag = SpeechEngine.synthesizer.bdTTSSessionSetParam(SpeechEngine.sessionHandle[0],
                            SpeechOfflineSynthesizer.TTS_PARAM_VOLUME, value);
                } else if (((String) param.getKey()).equals("spd")) {
                    successFlag = SpeechEngine.synthesizer.bdTTSSessionSetParam(SpeechEngine.sessionHandle[0],
                            SpeechOfflineSynthesizer.TTS_PARAM_SPEED, value);
                } else if (((String) param.getKey()).equals("pit")) {
                    successFlag = SpeechEngine.synthesizer.bdTTSSessionSetParam(SpeechEngine.sessionHandle[0],
                            SpeechOfflineSynthesizer.TTS_PARAM_PITCH, value);
                } else if (((String) param.getKey()).equals("tts_vocoder_optimization")) {
                    successFlag= SpeechEngine.synthesizer.bdTTSSessionSetParam(SpeechEngine.sessionHandle[0],
                            SpeechOfflineSynthesizer.TTS_PARAM_VOCODER_OPTIM_LEVEL, value);
                } else {
                    successFlag = 0;
                }
                if (successFlag != 0) {
                    SpeechLogger.logE("bdTTSSessionSetParam :" + param.getKey() + " failed! ret = " + successFlag);
                }
            }
        }
        try {
            // Uses the same mapping as initEngine: 2 gives 1001 and 1 gives 1002.
            successFlag = SpeechEngine.checkLicense(engine.context);
            if (successFlag != 0) {
                SpeechLogger.logE("bdTTSGetAuthorize failed!");
                error = -1;
                if (successFlag == 2) {
                    error = 1001;
                } else if (successFlag == 1) {
                    error = 1002;
                }
                engine.onEngineError(error);
                return;
            }
            // A cancel that arrived during setup ends the run with 3, which onEngineError does not
            // pass to the listener.
            if (engine.cancelRequested) {
                engine.onEngineError(3);
                return;
            }
            SpeechLogger.logD("engine start synthesis text: " + this.text);
            // The text goes to the engine as GBK bytes with their byte count, so two Chinese
            // characters give 4 bytes.
            successFlag = SpeechEngine.synthesizer.bdTTSSessionSynthesis(SpeechEngine.sessionHandle[0],
                    this.text.getBytes("gbk"), this.text.getBytes("gbk").length);
            if (successFlag != 0) {
                SpeechLogger.logE("bdTTSSessionSynthesis failed!");
                error = SpeechOfflineSynthesizer.convertEngineErrorToSDKError(successFlag);
                engine.onEngineError(error);
                return;
            }
            // The pcm file is closed only after a successful synthesis.
            if (SpeechEngine.saveToFile) {
                try {
                    SpeechEngine.pcmOutput.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // Success reaches the listener as onError(0).
            engine.onEngineError(0);
        } catch (UnsupportedEncodingException e4) {
            e4.printStackTrace();
        }
        return;
    }
}
