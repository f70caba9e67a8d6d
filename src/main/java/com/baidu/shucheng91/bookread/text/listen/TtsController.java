/*
 * Coordinates listen mode for the reader. It creates a BaiduTtsPlayer and fills TextSegments from
 * the page through TextDraw. It then gives the combined text to the engine with a splitter chosen
 * by play mode, and passes state to the screen through ListenCallback. Engine events arrive at
 * TtsCallbackListener, which reads the package-visible fields to highlight sentences and calls
 * startPlayback again for the following text. ListenHandler and PageJumpTask re-enter the
 * controller after delays. stopAndReset ends a session, while release also destroys the engine.
 */
package com.baidu.shucheng91.bookread.text.listen;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.shucheng.search.R;
import com.baidu.shucheng.tts.BaiduTtsPlayer;
import com.baidu.shucheng.tts.BaseTtsEngine;
import com.baidu.shucheng91.bookread.EyestrainManager;
import com.baidu.shucheng91.bookread.text.gesture.BaseTtsController;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadData;
import com.baidu.shucheng91.plugin.PlugInUtils;
import com.nd.android.pandareaderlib.util.Logger;

public final class TtsController extends BaseTtsController
{
  /**
   * Shared splitters: the null one is used in play mode 0 and the sentence one in any other mode.
   */
  private static final com.baidu.shucheng.tts.SentenceSplitter nullSplitter = new NullSentenceSplitter();
  private static final com.baidu.shucheng.tts.SentenceSplitter sentenceSplitter = new SentenceSplitter();
  TtsCallbackListener ttsListener;
  Handler handler;
  Context context;
  TextDraw textDraw;
  ListenCallback callback;
  /**
   * Engine that all playback calls go through; initPlayer sets it to the same object as engine.
   */
  BaseTtsEngine player;
  /**
   * Combined text currently given to the engine; it is cleared when the text size changes or
   * listen mode ends.
   */
  final TextSegments sentences;
  private BaseTtsEngine engine;
  /**
   * Built on the first back key press and reused; whether it is showing decides if the TTS view is
   * shown again.
   */
  CommonDialog exitDialog;

  public TtsController(Context context, TextDraw textDraw, ListenCallback callback)
  {
    this.ttsListener = new TtsCallbackListener(this);
    this.handler = new ListenHandler(this);
    this.context = context;
    this.textDraw = textDraw;
    this.callback = callback;
    this.sentences = new TextSegments();
    this.sentences.clear();
    initPlayer();
  }

  private void initPlayer()
  {
    this.engine = new BaiduTtsPlayer(this.context, PlugInUtils.libDir);
    this.engine.setListener(this.ttsListener);
    this.player = this.engine;
  }

  /**
   * State 0 counts as idle everywhere in this class. Any other state is stopped without hiding the
   * TTS view, and the eyestrain timer is restarted.
   */
  private void stopIfActive()
  {
    if (this.player.getState() != 0)
    {
      stopPlayback(false, true);
    }
  }

  /**
   * getProgress reads the engine speed and getDuration its maximum speed; each returns 0 without a
   * player.
   */
  public int getProgress()
  {
    return this.player != null ? this.player.getSpeed() : 0;
  }

  /**
   * Stops any active playback before changing the speed; nothing here restarts it.
   */
  public void seekTo(int value)
  {
    stopIfActive();
    this.player.setSpeed(value);
  }

  public int getDuration()
  {
    return this.player != null ? this.player.getMaxSpeed() : 0;
  }

  /**
   * getBuffered and setSpeed read and set the engine's getPlayer/setPlayer value, not its speed.
   */
  public int getBuffered()
  {
    return this.player != null ? this.player.getPlayer() : 0;
  }

  public void setSpeed(int value)
  {
    stopIfActive();
    this.player.setPlayer(value);
  }

  /**
   * Clearing the segments makes hasEntries false, so the next startPlayback refills them from the
   * page.
   */
  public void setTextSize(float size)
  {
    stopIfActive();
    this.sentences.clear();
    if (this.callback != null)
    {
      this.callback.setTextSize(size);
    }
  }

  /**
   * States 0 and 3 start playback with the music check and force set, state 1 pauses, and state 2
   * resumes.
   */
  public void togglePlayPause()
  {
    switch (getPlayState())
    {
      case 0:
      case 3:
      {
        togglePlayback(true, true);
        break;
      }
      case 1:
      {
        pausePlayback();
        break;
      }
      case 2:
      {
        resume();
        break;
      }
    }
  }

  public void pause()
  {
    stopIfActive();
  }

  /**
   * When the engine is not ready, it calls deleteOutdatedLibraries and offers a download instead of
   * playing.
   */
  public boolean togglePlayback(boolean checkMusic, boolean force)
  {
    boolean started = false;
    if (!isPlayerReady(this.player))
    {
      deleteOutdatedLibraries(this.player);
      showDownloadPrompt(this.player);
    }
    else
    {
      // The engine's libraries are loaded before every start.
      loadLibraries(this.player);
      started = startPlayback(checkMusic, force, null);
    }
    return started;
  }

  /**
   * While the screen reports playing, playback is stopped completely; only otherwise is the
   * engine's pause called.
   */
  public void pausePlayback()
  {
    if (isPlaying())
    {
      stopPlayback(false, true);
    }
    else if (this.player != null)
    {
      this.player.pause();
    }
  }

  public void resume()
  {
    if (this.player != null)
    {
      this.player.resume();
    }
  }

  /**
   * Ends listen mode: it hides the TTS view and drops the combined text. A non-idle player is
   * stopped with the view hidden and the eyestrain timer restarted. Finally the read panel is
   * shown and the player is released.
   */
  public void stopAndReset()
  {
    // Requires textDraw, callback and player to be non-null.
    this.textDraw.setTtsShow(false);
    this.sentences.clear();
    if (this.player.getState() != 0)
    {
      stopPlayback(true, true);
    }
    this.callback.showReadPanel();
    this.callback.invalidate();
    this.player.release();
  }

  /**
   * Stops speaking without hiding the view or restarting the eyestrain timer, and shows the
   * waiting state. PageJumpTask then starts again from the given page and offset after 300 ms.
   */
  public void playAfterDelay(int page, int offset)
  {
    stopPlayback(false, false);
    notifyPanel(false, 0);
    if (this.textDraw != null)
    {
      this.textDraw.setWaiting(true);
    }
    if (this.handler != null)
    {
      this.handler.postDelayed(new PageJumpTask(this, page, offset), 300L);
    }
  }

  public boolean handleKey(int keyCode, KeyEvent event)
  {
    // The back key (code 4) opens the exit confirmation while the TTS view shows, unless the play
    // state is 3; the key is then consumed.
    if ((getPlayState() != 3) && (keyCode == 4) && (this.textDraw != null) && (this.textDraw.isTtsShow()))
    {
      showExitDialog();
      return true;
    }
    return false;
  }

  private void showExitDialog()
  {
    if (this.exitDialog == null)
    {
      DialogBuilder builder = new DialogBuilder(this.context);
      builder.setTitle(R.color.transparent);
      builder.setTitle(R.string.title_listen_dialog);
      ScrollView scrollView = new ScrollView(this.context);
      TextView textView = new TextView(this.context);
      textView.setTextColor(this.context.getResources().getColor(R.color.black6));
      textView.setTextSize(20.0F);
      textView.setPadding(10, 10, 10, 10);
      textView.setText(this.context.getString(R.string.confirm_exit_listenmode));
      textView.setScrollContainer(true);
      scrollView.addView(textView);
      builder.setView(scrollView);
      builder.setPositiveButton(R.string.common_btn_confirm, new StopListenListener(this));
      builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
      this.exitDialog = builder.create();
    }
    this.exitDialog.show();
  }

  /**
   * Asks the screen, not the engine, whether playback is running.
   */
  final boolean isPlaying()
  {
    return (this.callback != null) && (this.callback.isPlaying());
  }

  private void notifyVisibility(boolean visible)
  {
    if (this.callback != null)
    {
      this.callback.setVisible(visible);
    }
  }

  private void notifyPanel(boolean flag, int mode)
  {
    if (this.callback != null)
    {
      this.callback.setPlayMode(flag, mode);
    }
  }

  final void refreshPanel()
  {
    if (this.callback != null)
    {
      this.callback.refresh();
    }
  }

  /**
   * A null engine is never ready; the helpers below also do nothing for a null engine.
   */
  private boolean isPlayerReady(BaseTtsEngine candidate)
  {
    return (candidate != null) && (candidate.isReady());
  }

  private void deleteOutdatedLibraries(BaseTtsEngine candidate)
  {
    if (candidate != null)
    {
      candidate.deleteOutdatedLibraries();
    }
  }

  private void loadLibraries(BaseTtsEngine candidate)
  {
    if (candidate != null)
    {
      candidate.loadLibraries();
    }
  }

  /**
   * Confirming requests a voice download for this engine; cancelling does nothing.
   */
  private void showDownloadPrompt(BaseTtsEngine candidate)
  {
    if (candidate != null)
    {
      DialogBuilder builder = new DialogBuilder(this.context);
      builder.setTitle(R.string.hite_humoral);
      builder.setMessage(R.string.read_local_guid);
      builder.setPositiveButton(R.string.common_btn_confirm, new DownloadClickListener(this, candidate));
      builder.setNegativeButton(R.string.cancel, new NoopClickListener(this));
      builder.show();
    }
  }

  public int getPlayState()
  {
    return this.player != null ? this.player.getState() : 0;
  }

  /**
   * Ends the session first, then releases, destroys and detaches the engine and clears the engine
   * field.
   */
  public void release()
  {
    stopAndReset();
    if (this.engine != null)
    {
      this.engine.release();
      this.engine.destroy();
      this.engine.setListener(null);
      this.engine = null;
    }
  }

  /**
   * hideTts also hides the TTS view. restartEyestrain restarts and unsuspends the eyestrain timer
   * that startPlayback suspends.
   */
  private void stopPlayback(boolean hideTts, boolean restartEyestrain)
  {
    refreshPanel();
    if (this.textDraw != null)
    {
      this.textDraw.setWaiting(false);
    }
    if (this.player != null)
    {
      notifyVisibility(false);
      this.player.stop();
      // Needs textDraw and callback to be set whenever a player exists.
      this.textDraw.resetHighlight();
      if (hideTts)
      {
        this.textDraw.setTtsShow(false);
      }
      this.textDraw.invalidate();
      this.callback.invalidate();
    }
    if (restartEyestrain)
    {
      EyestrainManager.startWorker();
      EyestrainManager.setSuspended(false);
    }
  }

  /**
   * Returns true when speaking starts, or when the view is refreshing and nothing is spoken yet.
   * Returns false when music keeps playing or when no text could be filled. point is passed to
   * fillTextSegments to choose where filling starts.
   */
  final boolean startPlayback(boolean checkMusic, boolean force, TtsPoint point)
  {
    boolean result = false;

    if (checkMusic)
    {
      AudioManager audioManager = (AudioManager)this.context.getSystemService("audio");
      // If other audio is playing and the engine is in neither state 1 nor 2, the calling thread
      // waits 200 ms. If music is still active after that, it reports onStopped and gives up.
      if ((audioManager.isMusicActive()) && (this.player.getState() != 1) && (this.player.getState() != 2))
      {
        try
        {
          Thread.sleep(200L);
        }
        catch (InterruptedException e) {
          Logger.e(e);
        }
        if (audioManager.isMusicActive())
        {
          this.callback.onStopped();
          return result;
        }
      }
    }
    // While the page is refreshing nothing is spoken; the TTS view is shown unless the exit dialog
    // is open, and true is returned.
    if ((this.textDraw != null) && (this.textDraw.isRefreshing()))
    {
      if (this.exitDialog != null)
      {
        this.callback.setTtsShow(!this.exitDialog.isShowing());
      }
      else
      {
        this.callback.setTtsShow(true);
      }
      return true;
    }

    // force skips refilling only when segments already exist; without them the screen's playback
    // is paused and the text is refilled from the page.
    boolean ignoreInit = force;

    if (!this.sentences.hasEntries())
    {
      this.callback.pausePlayback();
      ignoreInit = false;
    }

    if (this.textDraw != null)
    {
      if ((ignoreInit) || (this.textDraw.fillTextSegments(this.sentences, point)))
      {
        if (!isPlaying())
        {
          notifyPanel(false, 0);
          if (this.textDraw != null)
          {
            this.textDraw.setWaiting(true);
          }
        }
        notifyVisibility(true);
        this.textDraw.setTtsShow(true);
        // In play mode 0, splitText returns null instead of a sentence list; every other mode
        // splits the text by sentence.
        boolean noSplit;
        if (PlayModeSettings.getPlayMode() == 0)
        {
          noSplit = true;
        }
        else
        {
          noSplit = false;
        }
        this.ttsListener.reset();
        this.player.speak(this.sentences.getText(), noSplit ? nullSplitter : sentenceSplitter);
        this.callback.pausePlayback();
      }
      else
      {
        // Nothing could be filled. If TextDraw is at its end the view is hidden; otherwise the
        // eyestrain timer is suspended and progress is set to 1, and false is returned in both
        // cases.
        if (this.textDraw.isAtEnd())
        {
          this.textDraw.setTtsShow(false);
          return result;
        }
        EyestrainManager.stopTimer();
        EyestrainManager.setSuspended(true);
        setPageIndex(1);
        return result;
      }
    }
    // Listening suspends the eyestrain timer until stopPlayback restarts it.
    EyestrainManager.stopTimer();
    EyestrainManager.setSuspended(true);
    setPageIndex(1);
    result = true;
    return result;
  }

  void setPageIndex(int index)
  {
    if (this.callback != null)
    {
      this.callback.setPlayProgress(index);
    }
  }

  /**
   * Acts only for an engine that is not ready. It builds a download request titled with the engine
   * version, with the engine name as cookie and a retry count of 16, and hands it to the callback.
   */
  final void downloadVoice(BaseTtsEngine candidate)
  {
    if ((candidate != null) && (!isPlayerReady(candidate)))
    {
      String engineName = candidate.getEngineName();
      String engineVersion = candidate.getEngineVersion();
      DownloadData data = new DownloadData();
      data.setTitle(engineVersion);
      data.setCookie(engineName);
      data.setRetryCount(16);
      if (this.callback != null)
      {
        this.callback.onDownloadRequest(false, data);
      }
    }
  }
}
