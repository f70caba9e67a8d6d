/*
 * Calls the TTS controller makes into the reading screen. It reports text size, play progress,
 * visibility, play mode and download requests, and asks whether playback is running. It also has
 * the screen refresh, invalidate, pause playback, report a stop or show the read panel.
 */
package com.baidu.shucheng91.bookread.text.listen;

import com.baidu.shucheng91.download.DownloadData;

public abstract interface ListenCallback
{
  public abstract void setTextSize(float size);

  public abstract void setPlayProgress(int progress);

  public abstract void setVisible(boolean visible);

  public abstract void setPlayMode(boolean flag, int mode);

  public abstract void onDownloadRequest(boolean flag, DownloadData data);

  public abstract boolean isPlaying();

  public abstract void refresh();

  public abstract void setTtsShow(boolean show);

  public abstract void invalidate();

  public abstract void pausePlayback();

  public abstract void onStopped();

  public abstract void showReadPanel();
}
