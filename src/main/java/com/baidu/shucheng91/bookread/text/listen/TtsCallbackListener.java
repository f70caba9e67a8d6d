/*
 * Receives playback events from the TTS engine and drives the reading view. Buffer progress
 * becomes play progress, and sentence progress becomes a highlight on the page. An error with no
 * exception continues reading with the following text. The last sentence values are cached so that
 * repeated reports cause no redraw, and reset clears them before each new speak call.
 */
package com.baidu.shucheng91.bookread.text.listen;

import com.baidu.shucheng.tts.PlaybackCallback;
import com.baidu.shucheng.tts.TtsException;
import com.nd.android.pandareaderlib.util.Logger;

class TtsCallbackListener implements PlaybackCallback
{
  /**
   * Last values passed to highlightSentence; -1 means none yet, so the first report is never
   * skipped as a repeat.
   */
  private int lastSentenceStart;
  private int lastSentenceEnd;
  private int lastSentenceIndex;
  final TtsController controller;

  TtsCallbackListener(TtsController controller)
  {
    this.controller = controller;
    this.lastSentenceStart = -1;
    this.lastSentenceEnd = -1;
    this.lastSentenceIndex = -1;
  }

  @Override
  public void onBufferProgress(int progress)
  {
    // Buffer progress is shown through the controller as play progress.
    this.controller.setPageIndex(progress);
  }

  @Override
  public void onSpeechDone()
  {
    this.controller.refreshPanel();
    if (this.controller.textDraw != null)
    {
      this.controller.textDraw.setWaiting(false);
    }
  }

  @Override
  public void onSentenceProgress(int progress, int maxSpeed, int buffered, boolean force)
  {
    // The first value locates the sentence; the other two only serve to detect repeated reports.
    highlightSentence(progress, maxSpeed, buffered, force);
  }

  /**
   * Skips the update unless it is forced or one of the three values changed, and only runs while
   * the view shows TTS and both player and context are set. start is treated as a percentage of
   * the combined text: findPageBreak(start, true) gives start*length/100+1, so 25 on 400
   * characters gives position 101. That position is then mapped to a segment id and a local offset
   * for findHighlight.
   */
  public synchronized void highlightSentence(int start, int end, int pos, boolean force)
  {
    if ((force || this.lastSentenceStart != start || this.lastSentenceEnd != end || this.lastSentenceIndex != pos) && this.controller.textDraw != null && this.controller.textDraw.isTtsShow() && this.controller.player != null && this.controller.context != null)
    {
      if (this.controller.isPlaying())
      {
        this.controller.refreshPanel();
        if (this.controller.textDraw != null)
        {
          this.controller.textDraw.setWaiting(false);
        }
      }
      TextSegments segments = this.controller.sentences;
      int breakPos;
      if (segments != null)
      {
        breakPos = segments.findPageBreak(start, true);
      }
      else
      {
        breakPos = -1;
      }
      if (breakPos != -1)
      {
        int entryIndex;
        if (segments != null)
        {
          entryIndex = segments.indexOfOffset(breakPos);
        }
        else
        {
          entryIndex = -1;
        }
        if (entryIndex != -1)
        {
          try
          {
            if (segments != null && this.controller.textDraw.findHighlight(segments.getEntryId(entryIndex), segments.localOffset(breakPos)))
            {
              // When the highlighted sentence has left the page, it turns or scrolls according to
              // the page-turn mode: flipForward scrolls a screen on in mode 0 and turns to the next
              // page otherwise.
              if (this.controller.textDraw.isHighlightBelowPage())
              {
                this.controller.textDraw.resetHighlight();
                this.controller.textDraw.invalidate();
                this.controller.textDraw.flipForward();
              }
              else
              {
                this.controller.textDraw.invalidate();
              }
            }
          }
          catch (Exception e1)
          {
            Logger.logException(e1);
          }
          // Cached only after a segment was found, even if drawing threw; a report that maps to no
          // segment is retried the next time.
          this.lastSentenceStart = start;
          this.lastSentenceEnd = end;
          this.lastSentenceIndex = pos;
        }
      }
    }
  }

  @Override
  public void onPlaybackError(TtsException e)
  {
    // A null exception while the player is not idle continues reading. The listener first tries to
    // speak more text from the page. Failing that, it turns the page and retries after 300 ms. On
    // the last page, it shows the TTS view unless the exit dialog is open, then falls through to
    // stop.
    if ((e == null) && (this.controller.player.getState() != 0))
    {
      if (this.controller.startPlayback(false, false, null))
      {
        return;
      }
      if (!this.controller.textDraw.isAtEnd())
      {
        this.controller.textDraw.resetHighlight();
        this.controller.textDraw.invalidate();
        this.controller.textDraw.flipForward();
        if (this.controller.handler != null)
        {
          // Message 0 comes back here through ListenHandler, so playback is retried on the turned
          // page after 300 ms.
          this.controller.handler.sendEmptyMessageDelayed(0, 300L);
        }
        return;
      }
      if (this.controller.exitDialog != null)
      {
        this.controller.callback.setTtsShow(!this.controller.exitDialog.isShowing());
      }
      else
      {
        this.controller.callback.setTtsShow(true);
      }
    }
    // Reached for any real error, an idle player, or when TextDraw reports that it is at its end.
    this.controller.stopAndReset();
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onResume()
  {
  }

  /**
   * The controller calls this before each speak, so the first report for new text is always drawn.
   */
  public void reset()
  {
    this.lastSentenceStart = -1;
    this.lastSentenceEnd = -1;
    this.lastSentenceIndex = -1;
  }
}
