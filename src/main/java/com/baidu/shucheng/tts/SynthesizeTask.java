/*
 * Two-step speak job: run splits the text and initializes the engine, saving the status, and
 * execute then starts speaking or reports failure. run must therefore come first.
 */
package com.baidu.shucheng.tts;

import java.util.ArrayList;

class SynthesizeTask extends TtsTask {
    private ArrayList<Sentence> sentences;
    private int status;
    final BaiduTtsPlayer player;
    private String text;
    private SentenceSplitter sentenceSource;

    public SynthesizeTask(BaiduTtsPlayer player, String text, SentenceSplitter sentenceSource) {
        this.player = player;
        this.text = text;
        this.sentenceSource = sentenceSource;
    }

    @Override
    public void run() {
        this.sentences = player.buildSentences(this.text, this.sentenceSource);
        this.status = player.initSynthesizer();
    }

    @Override
    public void execute() {
        if (this.status == 0) {
            this.player.notifyFinished();
            this.player.speakSentences(this.text, this.sentences);
            return;
        }
        // A failed init drops the synthesizer so the next initSynthesizer builds a fresh one, and
        // the status becomes the error code.
        if (this.player.synthesizer != null) {
            this.player.synthesizer.releaseSynthesizer();
            this.player.synthesizer = null;
        }
        this.player.notifyError(new TtsException(this.status));
    }
}
