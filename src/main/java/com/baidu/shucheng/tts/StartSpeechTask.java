/*
 * Main-thread step after speech starts: reports the current sentence's progress, or does nothing
 * when the player has no queue yet.
 */
package com.baidu.shucheng.tts;

class StartSpeechTask implements Runnable {

    final BaiduTtsPlayerListener owner;

    StartSpeechTask(BaiduTtsPlayerListener baiduTtsPlayerListener) {

        this.owner = baiduTtsPlayerListener;
    }

    @Override
    public void run() {
        if (owner.owner.speechQueue != null) {
            owner.owner.speechQueue.reportProgress();
        }
    }
}
