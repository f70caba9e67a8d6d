/*
 * Advances playback after a sentence finishes. While the queue is running it speaks the next
 * sentence, or calls notifyError(null) when none remain; a missing or paused queue does nothing.
 */
package com.baidu.shucheng.tts;

class NextSentenceTask implements Runnable {
      final BaiduTtsPlayerListener owner;
  
      NextSentenceTask(BaiduTtsPlayerListener baiduTtsPlayerListener) {
          this.owner = baiduTtsPlayerListener;
      }

      @Override
      public void run() {
          if (owner.owner.speechQueue != null && owner.owner.speechQueue.isRunning()) {
              if (owner.owner.speechQueue.hasSentences()) {
                  owner.owner.speechQueue.speakNext();
              } else {
                  owner.owner.notifyError((TtsException) null);
              }
          }
      }
  }
